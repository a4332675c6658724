/*
 * Wrappers that carry a JS value, or the ByteBuffer behind a typed array, into native code without
 * converting it; each holds only what it is given. The factory objects are single functions from a
 * ByteBuffer to the matching wrapper, so a caller can pick one per element type and keep it as a
 * plain function value.
 */
package unnamed

import java.nio.ByteBuffer

/** JS values handed to native code as they are, each under the type a function declares. */
class DelegatedValue(val value: Any?)

/**
 * Holds its value as handed over, with no check of its type.
 */
class OpaqueValue(val value: Any?)

class AnyValue(val value: Any?)

/** Typed arrays over the bytes of a JS ArrayBuffer, and the factories ConverterRegistry uses. */
class Int8TypedArray(val buffer: ByteBuffer)
/**
 * Element width and signedness come from the class alone; nothing checks the buffer's size against
 * them.
 */
class Int16TypedArray(val buffer: ByteBuffer)
class Int32TypedArray(val buffer: ByteBuffer)
class Uint8TypedArray(val buffer: ByteBuffer)
class Uint8ClampedTypedArray(val buffer: ByteBuffer)
class Uint16TypedArray(val buffer: ByteBuffer)
class Uint32TypedArray(val buffer: ByteBuffer)
class Float32TypedArray(val buffer: ByteBuffer)
class Float64TypedArray(val buffer: ByteBuffer)
class BigInt64TypedArray(val buffer: ByteBuffer)
/**
 * The two 64-bit arrays hold BigInt elements on the JS side.
 */
class BigUint64TypedArray(val buffer: ByteBuffer)

/**
 * Each factory is a singleton, so the same function value is shared everywhere; invoke wraps the
 * buffer it gets without copying its bytes.
 */
object Int8TypedArrayFactory : (ByteBuffer) -> Any { override fun invoke(b: ByteBuffer) = Int8TypedArray(b) }
object Int16TypedArrayFactory : (ByteBuffer) -> Any { override fun invoke(b: ByteBuffer) = Int16TypedArray(b) }
object Int32TypedArrayFactory : (ByteBuffer) -> Any { override fun invoke(b: ByteBuffer) = Int32TypedArray(b) }
object Uint8TypedArrayFactory : (ByteBuffer) -> Any { override fun invoke(b: ByteBuffer) = Uint8TypedArray(b) }
object Uint8ClampedTypedArrayFactory : (ByteBuffer) -> Any { override fun invoke(b: ByteBuffer) = Uint8ClampedTypedArray(b) }
object Uint16TypedArrayFactory : (ByteBuffer) -> Any { override fun invoke(b: ByteBuffer) = Uint16TypedArray(b) }
object Uint32TypedArrayFactory : (ByteBuffer) -> Any { override fun invoke(b: ByteBuffer) = Uint32TypedArray(b) }
object Float32TypedArrayFactory : (ByteBuffer) -> Any { override fun invoke(b: ByteBuffer) = Float32TypedArray(b) }
object Float64TypedArrayFactory : (ByteBuffer) -> Any { override fun invoke(b: ByteBuffer) = Float64TypedArray(b) }
object BigInt64TypedArrayFactory : (ByteBuffer) -> Any { override fun invoke(b: ByteBuffer) = BigInt64TypedArray(b) }
object BigUint64TypedArrayFactory : (ByteBuffer) -> Any { override fun invoke(b: ByteBuffer) = BigUint64TypedArray(b) }
