// Stand-in for React Native's merged native-library mapping, handed to SoLoader.init.
package com.facebook.react.soloader

object OpenSourceMergedSoMapping
