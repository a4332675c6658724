// Stand-in for Expo's @Field: marks a record property filled from the JS key of its name.
package expo.modules.kotlin.records

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Field(val key: String = "")
