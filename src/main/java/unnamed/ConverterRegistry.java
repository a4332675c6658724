/*
 * Resolves a ValueConverter for a described Java type. A static table keyed by exact class covers
 * primitives, their boxed forms, strings, bridge and JavaScript types, typed arrays and several
 * built-ins, and a second table covers five primitive array classes. convert tries the exact table
 * first. It then picks a converter by what the class is assignable to, building collection, enum,
 * record, shared-reference, either and optional converters around the descriptor, and throws
 * MissingConverterException when nothing fits. Record converters are cached by class in a shared
 * map that convert fills on first use, and any nullable type is finally wrapped in an
 * OptionalConverter.
 */
package unnamed;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import expo.modules.kotlin.jni.ArrayBuffer;
import expo.modules.kotlin.jni.ExpectedType;
import expo.modules.kotlin.jni.JavaScriptArrayBuffer;
import expo.modules.kotlin.jni.JavaScriptFunction;
import expo.modules.kotlin.jni.JavaScriptObject;
import expo.modules.kotlin.jni.JavaScriptValue;
import expo.modules.kotlin.jni.NativeArrayBuffer;
import expo.modules.kotlin.jni.worklets.Serializable;
import expo.modules.kotlin.jni.worklets.Worklet;
import expo.modules.kotlin.records.Record;
import expo.modules.kotlin.sharedobjects.SharedObject;
import expo.modules.kotlin.sharedobjects.SharedRef;
import expo.modules.kotlin.types.Either;
import expo.modules.kotlin.types.EitherOfFour;
import expo.modules.kotlin.types.EitherOfThree;
import expo.modules.kotlin.types.ValueOrUndefined;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;

public final class ConverterRegistry implements TypeConverterSource {
    /**
     * Shared registry instance; convert passes the registry itself to the collection, record,
     * optional and either converters it creates.
     */
    public static final ConverterRegistry INSTANCE = new ConverterRegistry();
    /**
     * Exact-class lookup table filled once in the static block; primitive and boxed classes map to
     * the same converter instance, e.g. both int and Integer resolve to the one int converter.
     */
    public static final Map<Class<?>, ValueConverter> converters;
    /**
     * Consulted only from the array branch of convert, for primitive array types that carry no
     * type arguments.
     */
    public static final Map<Class<?>, ValueConverter> arrayConverters;
    // Cache of converters created for Record classes
    public static final LinkedHashMap<Class<?>, ValueConverter> recordConverters;

    static {
        // Each scalar converter pairs an ExpectedType built from a one-element NativeType array
        // with a numeric code passed straight to its constructor.
        NativeType[] intTypes = new NativeType[1];
        intTypes[0] = NativeType.INT;
        ExpectedType expectedType = new ExpectedType(intTypes);
        BasicConverter intConverter = new BasicConverter(expectedType, 0);
        NativeType[] longTypes = new NativeType[1];
        longTypes[0] = NativeType.LONG;
        ExpectedType expectedType2 = new ExpectedType(longTypes);
        BasicConverter longConverter = new BasicConverter(expectedType2, 1);
        NativeType[] doubleTypes = new NativeType[1];
        doubleTypes[0] = NativeType.DOUBLE;
        ExpectedType expectedType3 = new ExpectedType(doubleTypes);
        BasicConverter doubleConverter = new BasicConverter(expectedType3, 2);
        NativeType[] floatTypes = new NativeType[1];
        floatTypes[0] = NativeType.FLOAT;
        ExpectedType expectedType4 = new ExpectedType(floatTypes);
        BasicConverter floatConverter = new BasicConverter(expectedType4, 3);
        NativeType[] booleanTypes = new NativeType[1];
        booleanTypes[0] = NativeType.BOOLEAN;
        ExpectedType expectedType5 = new ExpectedType(booleanTypes);
        BasicConverter booleanConverter = new BasicConverter(expectedType5, 4);
        SimpleConverter serializableConverter = new SimpleConverter(1);
        NativeType[] stringTypes = new NativeType[1];
        stringTypes[0] = NativeType.STRING;
        ExpectedType expectedType6 = new ExpectedType(stringTypes);
        BasicConverter stringConverter = new BasicConverter(expectedType6, 5);
        NativeType[] readableArrayTypes = new NativeType[1];
        readableArrayTypes[0] = NativeType.READABLE_ARRAY;
        ExpectedType expectedType7 = new ExpectedType(readableArrayTypes);
        BasicConverter readableArrayConverter = new BasicConverter(expectedType7, 6);
        NativeType[] readableMapTypes = new NativeType[1];
        readableMapTypes[0] = NativeType.READABLE_MAP;
        ExpectedType expectedType8 = new ExpectedType(readableMapTypes);
        BasicConverter readableMapConverter = new BasicConverter(expectedType8, 7);
        SimpleConverter byteArrayConverter = new SimpleConverter(0);
        NativeType[] jsValueTypes = new NativeType[1];
        jsValueTypes[0] = NativeType.JS_VALUE;
        ExpectedType expectedType9 = new ExpectedType(jsValueTypes);
        BasicConverter jsValueConverter = new BasicConverter(expectedType9, 9);
        NativeType[] jsObjectTypes = new NativeType[1];
        jsObjectTypes[0] = NativeType.JS_OBJECT;
        ExpectedType expectedType10 = new ExpectedType(jsObjectTypes);
        BasicConverter jsObjectConverter = new BasicConverter(expectedType10, 10);
        NativeType[] jsArrayBufferTypes = new NativeType[1];
        jsArrayBufferTypes[0] = NativeType.JS_ARRAY_BUFFER;
        ExpectedType expectedType11 = new ExpectedType(jsArrayBufferTypes);
        BasicConverter jsArrayBufferConverter = new BasicConverter(expectedType11, 11);
        NativeType[] arrayBufferTypes = new NativeType[1];
        arrayBufferTypes[0] = NativeType.ARRAY_BUFFER;
        ExpectedType expectedType12 = new ExpectedType(arrayBufferTypes);
        BasicConverter arrayBufferConverter = new BasicConverter(expectedType12, 12);
        NativeType[] nativeArrayBufferTypes = new NativeType[1];
        nativeArrayBufferTypes[0] = NativeType.NATIVE_ARRAY_BUFFER;
        ExpectedType expectedType13 = new ExpectedType(nativeArrayBufferTypes);
        BasicConverter nativeArrayBufferConverter = new BasicConverter(expectedType13, 13);
        // The Worklet entry wraps the same serializable converter instance that is also registered
        // for Serializable.
        WrappingConverter workletConverter = new WrappingConverter(serializableConverter);

        // One typed-array converter per element type, each built from that element type's factory
        // singleton.
        TypedArrayConverter int8Converter = new TypedArrayConverter(Int8TypedArrayFactory.INSTANCE);
        TypedArrayConverter int16Converter = new TypedArrayConverter(Int16TypedArrayFactory.INSTANCE);
        TypedArrayConverter int32Converter = new TypedArrayConverter(Int32TypedArrayFactory.INSTANCE);
        TypedArrayConverter uint8Converter = new TypedArrayConverter(Uint8TypedArrayFactory.INSTANCE);
        TypedArrayConverter uint8ClampedConverter = new TypedArrayConverter(Uint8ClampedTypedArrayFactory.INSTANCE);
        TypedArrayConverter uint16Converter = new TypedArrayConverter(Uint16TypedArrayFactory.INSTANCE);
        TypedArrayConverter uint32Converter = new TypedArrayConverter(Uint32TypedArrayFactory.INSTANCE);
        TypedArrayConverter float32Converter = new TypedArrayConverter(Float32TypedArrayFactory.INSTANCE);
        TypedArrayConverter float64Converter = new TypedArrayConverter(Float64TypedArrayFactory.INSTANCE);
        TypedArrayConverter bigInt64Converter = new TypedArrayConverter(BigInt64TypedArrayFactory.INSTANCE);
        TypedArrayConverter bigUint64Converter = new TypedArrayConverter(BigUint64TypedArrayFactory.INSTANCE);
        DelegatedValueConverter delegatedValueConverter = new DelegatedValueConverter(new FactoryLambda(25));
        BuiltInConverter urlConverter = new BuiltInConverter(8);
        BuiltInConverter uriConverter = new BuiltInConverter(9);
        BuiltInConverter javaUriConverter = new BuiltInConverter(5);
        BuiltInConverter fileConverter = new BuiltInConverter(4);
        BuiltInConverter opaqueValueConverter = new BuiltInConverter(3);
        BuiltInConverter anyConverter = new BuiltInConverter(0);
        BuiltInConverter colorConverter = new BuiltInConverter(1);
        SimpleConverter unitConverter = new SimpleConverter(3);
        BuiltInConverter anyValueConverter = new BuiltInConverter(7);

        // Dynamic values get an ExpectedType of NativeType.NONE rather than a concrete native
        // type.
        BasicConverter dynamicConverter = new BasicConverter(new ExpectedType(new NativeType[]{NativeType.NONE}), 8);

        // Boxed and primitive keys share converters; nullability is not encoded here but applied
        // at the end of convert. Object.class maps to a catch-all converter, but only an exact
        // Object type reaches it, since this lookup is by class equality, not assignability.
        Map<Class<?>, ValueConverter> allConverters = MapsKt.mapOf(new Pair[]{
                new Pair<>(Integer.TYPE, intConverter),
                new Pair<>(Integer.class, intConverter),
                new Pair<>(Long.TYPE, longConverter),
                new Pair<>(Long.class, longConverter),
                new Pair<>(Double.TYPE, doubleConverter),
                new Pair<>(Double.class, doubleConverter),
                new Pair<>(Float.TYPE, floatConverter),
                new Pair<>(Float.class, floatConverter),
                new Pair<>(Boolean.TYPE, booleanConverter),
                new Pair<>(Boolean.class, booleanConverter),
                new Pair<>(String.class, stringConverter),
                new Pair<>(ReadableArray.class, readableArrayConverter),
                new Pair<>(ReadableMap.class, readableMapConverter),
                new Pair<>(byte[].class, byteArrayConverter),
                new Pair<>(JavaScriptValue.class, jsValueConverter),
                new Pair<>(JavaScriptObject.class, jsObjectConverter),
                new Pair<>(JavaScriptArrayBuffer.class, jsArrayBufferConverter),
                new Pair<>(ArrayBuffer.class, arrayBufferConverter),
                new Pair<>(NativeArrayBuffer.class, nativeArrayBufferConverter),
                new Pair<>(Serializable.class, serializableConverter),
                new Pair<>(Worklet.class, workletConverter),
                new Pair<>(Int8TypedArray.class, int8Converter),
                new Pair<>(Int16TypedArray.class, int16Converter),
                new Pair<>(Int32TypedArray.class, int32Converter),
                new Pair<>(Uint8TypedArray.class, uint8Converter),
                new Pair<>(Uint8ClampedTypedArray.class, uint8ClampedConverter),
                new Pair<>(Uint16TypedArray.class, uint16Converter),
                new Pair<>(Uint32TypedArray.class, uint32Converter),
                new Pair<>(Float32TypedArray.class, float32Converter),
                new Pair<>(Float64TypedArray.class, float64Converter),
                new Pair<>(BigInt64TypedArray.class, bigInt64Converter),
                new Pair<>(BigUint64TypedArray.class, bigUint64Converter),
                new Pair<>(DelegatedValue.class, delegatedValueConverter),
                new Pair<>(URL.class, urlConverter),
                new Pair<>(Uri.class, uriConverter),
                new Pair<>(URI.class, javaUriConverter),
                new Pair<>(File.class, fileConverter),
                new Pair<>(OpaqueValue.class, opaqueValueConverter),
                new Pair<>(Object.class, anyConverter),
                new Pair<>(Color.class, colorConverter),
                new Pair<>(Unit.class, unitConverter),
                new Pair<>(AnyValue.class, anyValueConverter),
                new Pair<>(Dynamic.class, dynamicConverter)
        });
        // Path and LocalDate are only available from API 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Map<Class<?>, ValueConverter> modernConverters = MapsKt.mapOf(new Pair[]{
                    new Pair<>(Path.class, new BuiltInConverter(6)),
                    new Pair<>(LocalDate.class, new BuiltInConverter(2))
            });
            // plus builds a new combined map, which then replaces the base table; on older devices
            // the base table is used as is.
            allConverters = MapsKt.plus(allConverters, modernConverters);
        }
        converters = allConverters;
        // These array converters stay out of the exact-class table, so int[] misses the first
        // lookup in convert and is found here only through the array branch.
        ExpectedType expectedType14 = ExpectedTypes.arrayOf(NativeType.INT);
        BasicConverter intArrayConverter = new BasicConverter(expectedType14, 14);
        ExpectedType expectedType15 = ExpectedTypes.arrayOf(NativeType.LONG);
        BasicConverter longArrayConverter = new BasicConverter(expectedType15, 15);
        ExpectedType expectedType16 = ExpectedTypes.arrayOf(NativeType.DOUBLE);
        BasicConverter doubleArrayConverter = new BasicConverter(expectedType16, 16);
        ExpectedType expectedType17 = ExpectedTypes.arrayOf(NativeType.FLOAT);
        BasicConverter floatArrayConverter = new BasicConverter(expectedType17, 17);
        ExpectedType expectedType18 = ExpectedTypes.arrayOf(NativeType.BOOLEAN);
        BasicConverter booleanArrayConverter = new BasicConverter(expectedType18, 18);
        arrayConverters = MapsKt.mapOf(new Pair[]{
                new Pair<>(int[].class, intArrayConverter),
                new Pair<>(long[].class, longArrayConverter),
                new Pair<>(double[].class, doubleArrayConverter),
                new Pair<>(float[].class, floatArrayConverter),
                new Pair<>(boolean[].class, booleanArrayConverter)
        });
        // Starts empty and is filled lazily by convert, one entry per Record class; the one map is
        // shared by all callers of the registry.
        recordConverters = new LinkedHashMap<>();
    }

    /**
     * Builds or finds the converter for a descriptor. Example: a non-null List<String> misses the
     * exact table, is not an array, is assignable to List and gets a CollectionConverter
     * constructed with 1; a nullable Integer hits intConverter and is then wrapped in an
     * OptionalConverter.
     */
    @Override
    public final ValueConverter convert(TypeDescriptor descriptor) {
        ValueConverter converter;
        TypeShape type = descriptor.type;
        Class<?> cls = type.getJavaClass();
        // Exact-class hits take priority over every assignability check below, so byte[] resolves
        // here and never reaches the array branch.
        converter = converters.get(cls);
        if (converter == null) {
            Class<?> cls2 = type.getJavaClass();
            // Non-array classes go through assignability checks in a fixed order and the first
            // match wins, so a class implementing both List and Set gets the List converter.
            if (!cls2.isArray() && !Object[].class.isAssignableFrom(cls2)) {
                if (List.class.isAssignableFrom(cls2)) {
                    converter = new CollectionConverter(this, descriptor, 1);
                } else if (Map.class.isAssignableFrom(cls2)) {
                    converter = new CollectionConverter(this, descriptor, 2);
                } else if (Pair.class.isAssignableFrom(cls2)) {
                    converter = new CollectionConverter(this, descriptor, 4);
                } else if (Set.class.isAssignableFrom(cls2)) {
                    converter = new CollectionConverter(this, descriptor, 3);
                } else if (cls2.isEnum()) {
                    // Each enum type gets a new EnumConverter built from its class on every call;
                    // enums are not cached.
                    converter = new EnumConverter(cls2);
                } else {
                    // The record cache is consulted only after the collection and enum checks
                    // fail, and only Record converters are stored in it, so views, shared
                    // references and the other kinds are rebuilt on each call.
                    converter = recordConverters.get(cls2);
                    if (converter == null) {
                        if (Record.class.isAssignableFrom(cls2)) {
                            // The cache key is the class alone, so a later descriptor for the same
                            // Record class reuses the converter built from the first descriptor.
                            RecordConverter recordConverter = new RecordConverter(this, descriptor);
                            recordConverters.put(cls2, recordConverter);
                            converter = recordConverter;
                        } else if (View.class.isAssignableFrom(cls2)) {
                            converter = new WrappingConverter(descriptor, 1);
                        } else if (SharedRef.class.isAssignableFrom(cls2)) {
                            converter = new SharedRefConverter(descriptor);
                        } else if (SharedObject.class.isAssignableFrom(cls2)) {
                            // SharedRef is tested first, so a class assignable to both SharedRef
                            // and SharedObject gets SharedRefConverter; this converter is built
                            // without the descriptor.
                            converter = new SimpleConverter(2);
                        } else if (JavaScriptFunction.class.isAssignableFrom(cls2)) {
                            converter = new WrappingConverter(descriptor, 0);
                        } else if (ValueOrUndefined.class.isAssignableFrom(cls2)) {
                            // ValueOrUndefined types get an OptionalConverter built from the
                            // registry and descriptor, separate from the nullable wrapping applied
                            // at the end.
                            converter = new OptionalConverter(this, descriptor);
                        } else {
                            // Either variants are tested from the widest arity down, so
                            // EitherOfFour and EitherOfThree types get their own converters before
                            // the two-way fallback.
                            Class<Either> eitherClass = Either.class;
                            Class<?> cls3 = type.getJavaClass();
                            if (eitherClass.isAssignableFrom(cls3)) {
                                if (EitherOfFour.class.isAssignableFrom(cls3)) {
                                    converter = new EitherOfFourConverter(this, descriptor);
                                } else if (EitherOfThree.class.isAssignableFrom(cls3)) {
                                    converter = new EitherOfThreeConverter(this, descriptor);
                                } else {
                                    converter = new EitherConverter(this, descriptor);
                                }
                            } else {
                                converter = null;
                            }
                            if (converter == null) {
                                // Any class that matched no rule ends here; the exception carries
                                // the descriptor.
                                throw new MissingConverterException(descriptor);
                            }
                        }
                    }
                }
            } else {
                // Array branch: primitive arrays may use the fixed array table, while object
                // arrays such as String[] always get a CollectionConverter constructed with 0.
                Class<?> arrayClass = type.getJavaClass();
                // Primitive arrays without type arguments use the dedicated array converters
                boolean withoutArguments;
                // withoutArguments stays false for every non-primitive array class.
                if (!Objects.equals(arrayClass, boolean[].class) && !Objects.equals(arrayClass, byte[].class)
                        && !Objects.equals(arrayClass, char[].class) && !Objects.equals(arrayClass, short[].class)
                        && !Objects.equals(arrayClass, int[].class) && !Objects.equals(arrayClass, long[].class)
                        && !Objects.equals(arrayClass, float[].class) && !Objects.equals(arrayClass, double[].class)) {
                    withoutArguments = false;
                } else {
                    // Plain and opaque shapes keep this empty list, so they count as having no
                    // arguments.
                    List arguments = EmptyItemList.INSTANCE;
                    if (!(type instanceof PlainTypeShape)) {
                        if (type instanceof GenericTypeShape) {
                            // Each type argument becomes its own TypeDescriptor whose supplier
                            // records the parent descriptor and the argument position, e.g. the
                            // first argument gets index 0.
                            Iterable typeArguments = ((GenericTypeShape) type).arguments;
                            ArrayList mapped = new ArrayList<>(CollectionHelpers.sizeOrDefault(typeArguments, 10));
                            arguments = mapped;
                            int index = 0;
                            for (Object item : typeArguments) {
                                int next = index + 1;
                                // index turns negative only after int overflow, which is reported
                                // as an index overflow instead of producing a wrong position.
                                if (index < 0) {
                                    CollectionHelpers.throwIndexOverflow();
                                    throw null;
                                }
                                TypeShape argument = (TypeShape) item;
                                mapped.add(new TypeDescriptor(argument, new TypeArgumentSupplier(descriptor, index, 2)));
                                index = next;
                            }
                        } else if (!type.equals(OpaqueTypeShape.INSTANCE)) {
                            // Any other shape is not handled here; convert reports that no branch
                            // matched and returns null.
                            BranchErrors.noMatchingBranch();
                            return null;
                        }
                    }
                    // A primitive array whose generic shape carries any argument is sent to
                    // CollectionConverter instead of the array table.
                    withoutArguments = arguments.isEmpty();
                }
                if (withoutArguments) {
                    // Only int, long, double, float and boolean arrays have entries here; char[]
                    // or short[] without arguments find none and throw.
                    converter = arrayConverters.get(type.getJavaClass());
                    if (converter == null) {
                        throw new MissingConverterException(descriptor);
                    }
                } else {
                    converter = new CollectionConverter(this, descriptor, 0);
                }
            }
        }
        // Nullability is applied last to every result, including table hits and cached record
        // converters, with a fresh wrapper on each call, so the shared and cached instances
        // themselves stay non-optional.
        if (type.isNullable()) {
            return new OptionalConverter(converter);
        }
        return converter;
    }
}
