/*
 * Converts dates to and from JSON strings for Gson. Serialization writes the US-locale format;
 * deserialization tries the default-locale format, then the US one, then a fixed ISO-8601 UTC
 * pattern. It then converts the result to the requested Date, Timestamp or java.sql.Date type.
 * Every use of the shared format objects happens inside a block locked on localFormat, because
 * DateFormat instances are not thread-safe.
 */
package unnamed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class DateTypeAdapter implements JsonDeserializer, JsonSerializer<Date> {
    /**
     * Default-locale format; its monitor also guards format and isoFormat in both serialize and
     * parseDateString.
     */
    private final DateFormat localFormat;
    private final DateFormat format;
    /**
     * Last-resort parser, built in the main constructor with UTC as its time zone, so the trailing
     * Z in its pattern matches a literal character rather than being read as an offset.
     */
    private final DateFormat isoFormat;

    /**
     * Raw JsonDeserializer signature, so the typed result of parseDate is returned as Object.
     */
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseDate(json, typeOfT, context);
    }

    /**
     * Each convenience constructor builds a US-locale and a default-locale instance of the same
     * style or pattern and hands both to the two-format constructor.
     */
    DateTypeAdapter() {
        this(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.US), DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM));
    }

    DateTypeAdapter(String pattern) {
        this(new SimpleDateFormat(pattern, Locale.US), new SimpleDateFormat(pattern));
    }

    DateTypeAdapter(int style) {
        this(DateFormat.getDateInstance(style, Locale.US), DateFormat.getDateInstance(style));
    }

    public DateTypeAdapter(int dateStyle, int timeStyle) {
        this(DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US), DateFormat.getDateTimeInstance(dateStyle, timeStyle));
    }

    DateTypeAdapter(DateFormat usFormat, DateFormat localFormat) {
        this.format = usFormat;
        this.localFormat = localFormat;
        this.isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        this.isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Output always uses the US format, never the default-locale one, so written text does not
     * depend on the device locale.
     */
    public JsonElement serialize(Date date, Type typeOfSrc, JsonSerializationContext context) {
        synchronized (this.localFormat) {
            String text = this.format.format(date);
            return new JsonPrimitive(text);
        }
    }

    /**
     * Rejects objects, arrays and JSON null up front; any primitive is then read as a string by
     * parseDateString.
     */
    public Date parseDate(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (!(json instanceof JsonPrimitive)) {
            throw new JsonParseException("The date should be a string value");
        } else {
            Date date = this.parseDateString(json);
            // A plain Date is returned unchanged; the two SQL subclasses are rebuilt from the same
            // millisecond value, and any other target type is an IllegalArgumentException.
            if (typeOfT != Date.class) {
                if (typeOfT == Timestamp.class) {
                    date = new Timestamp(date.getTime());
                } else {
                    if (typeOfT != java.sql.Date.class) {
                        throw new IllegalArgumentException(this.getClass() + " cannot deserialize to " + typeOfT);
                    }

                    date = new java.sql.Date(date.getTime());
                }
            }

            return date;
        }
    }

    // tries the local format, then the US format, then ISO-8601 in UTC
    private Date parseDateString(JsonElement json) {
        synchronized (this.localFormat) {
            try {
                return this.localFormat.parse(json.getAsString());
            } catch (ParseException e) {
                // A failed parse is deliberately ignored so control falls through to the next
                // format.
                ;
            }

            try {
                return this.format.parse(json.getAsString());
            } catch (ParseException e) {
                ;
            }

            try {
                return this.isoFormat.parse(json.getAsString());
            } catch (ParseException e) {
                // Only reached when all three formats have failed; the exception carries the
                // original text and the last ParseException.
                throw new JsonSyntaxException(json.getAsString(), e);
            }
        }
    }

    /**
     * Reports only the concrete class of the default-locale format, for example SimpleDateFormat,
     * not its pattern.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(DateTypeAdapter.class.getSimpleName());
        builder.append('(').append(this.localFormat.getClass().getSimpleName()).append(')');
        return builder.toString();
    }

}
