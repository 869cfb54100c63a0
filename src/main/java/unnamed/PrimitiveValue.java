/*
 * Wraps a single boolean, number or string as a Value, storing a char as a one-character string.
 * Equality treats held numbers by kind: integral types compare by long value and other numbers by
 * double value, while strings and booleans compare with their own equals. The getters convert
 * between the three kinds on demand.
 */
package unnamed;

import java.math.BigInteger;

public final class PrimitiveValue extends Value {

    public static final Class<?>[] primitiveTypes = {
            Integer.TYPE, Long.TYPE, Short.TYPE, Float.TYPE,
            Double.TYPE, Byte.TYPE, Boolean.TYPE, Character.TYPE,
            Integer.class, Long.class, Short.class,
            Float.class, Double.class, Byte.class,
            Boolean.class, Character.class
    };
    public Object value;

    public PrimitiveValue(Boolean value) {
        setValue(value);
    }

    public PrimitiveValue(Number value) {
        setValue(value);
    }

    public PrimitiveValue(String value) {
        setValue(value);
    }

    public void setValue(Object value) {
        if (value instanceof Character) {
            // If a char is passed in, convert it to a string with length 1
            this.value = String.valueOf(((Character) value).charValue());
        } else {
            // Only numbers, strings and primitive or boxed primitive types are accepted
            boolean allowed = value instanceof Number || value instanceof String;
            // Numbers and strings pass at once. For anything else the loop accepts only a class
            // assignable to one of the listed types, which here admits Boolean.
            if (!allowed) {
                Class<?> type = value.getClass();
                for (Class<?> primitiveType : primitiveTypes) {
                    if (primitiveType.isAssignableFrom(type)) {
                        allowed = true;
                        break;
                    }
                }
            }
            BkavUtils.checkArgument(allowed);
            this.value = value;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        PrimitiveValue other = (PrimitiveValue) obj;
        if (value == null) {
            return other.value == null;
        } else if (isIntegral(this) && isIntegral(other)) {
            return getNumber().longValue() == other.getNumber().longValue();
        } else if (value instanceof Number && other.value instanceof Number) {
            double d1 = getNumber().doubleValue();
            double d2 = other.getNumber().doubleValue();
            // NaN is treated as equal to NaN here, unlike the == operator.
            return d1 == d2 || Double.isNaN(d1) && Double.isNaN(d2);
        } else {
            // A string never equals a number here, because String.equals needs another String, so
            // "5" and Integer 5 differ.
            return value.equals(other.value);
        }
    }

    @Override
    public int hashCode() {
        if (this.value == null) {
            return 31;
        }

        long bits;
        if (isIntegral(this)) {
            bits = getNumber().longValue();
        } else if (this.value instanceof Number){
            bits =  Double.doubleToLongBits(getNumber().doubleValue());
        } else {
            return this.value.hashCode();
        }
        // Folds the 64 bits into an int by xoring the two halves, so Long 5 hashes to 5.
        return (int) (bits ^ (bits >>> 32));
    }

    public boolean getBoolean() {
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        // Non-boolean values go through Boolean.parseBoolean, so only text equal to "true",
        // ignoring case, gives true. Integer 1 becomes "1" and yields false.
        return Boolean.parseBoolean(getString());
    }

    public Number getNumber() {
        // String contents are exposed through a StringNumber wrapper instead of being parsed here.
        return value instanceof String ? new StringNumber((String) value) : (Number) value;
    }

    public String getString() {
        if (value instanceof Number) {
            return getNumber().toString();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).toString();
        }
        return (String) value;
    }

    public boolean isString() {
        return value instanceof String;
    }

    public static boolean isIntegral(PrimitiveValue primitive) {
        return primitive.value instanceof Number &&
                (primitive.value instanceof BigInteger
                        || primitive.value instanceof Long
                        || primitive.value instanceof Integer
                        || primitive.value instanceof Short
                        || primitive.value instanceof Byte);
    }
}
