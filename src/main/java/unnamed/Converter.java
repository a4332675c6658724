/*
 * Declares one conversion from an ArgumentDescriptor to a ConvertedValue, which may fail with
 * ConversionException.
 */
package unnamed;

public interface Converter {
    ConvertedValue convert(ArgumentDescriptor argument) throws ConversionException;
}
