// Stand-in for Expo media library's AssetsOptions record: the getAssets options read here.
package expo.modules.medialibrary

class AssetsOptions(val first: Double, val album: String? = null, val mediaType: List<String> = emptyList())
