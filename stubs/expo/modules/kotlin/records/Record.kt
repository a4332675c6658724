// Stand-in for Expo's Record: a class filled from a JS object by its @Field properties.
package expo.modules.kotlin.records

interface Record
