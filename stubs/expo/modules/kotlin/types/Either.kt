// Stand-ins for Expo's Either types: a value of one of two, three or four types.
package expo.modules.kotlin.types

open class Either<A, B>(val value: Any)

open class EitherOfThree<A, B, C>(value: Any) : Either<A, B>(value)

open class EitherOfFour<A, B, C, D>(value: Any) : EitherOfThree<A, B, C>(value)
