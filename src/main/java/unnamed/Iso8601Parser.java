/*
 * Parses the first line of a UTF-8 response as a timestamp in epoch milliseconds. The line must
 * fully match timestampPattern; group 1 is read as a UTC date-time, and when group 2 is non-empty
 * the offset held in groups 4, 5 and 7 is taken off. Date errors become ParsingException, and
 * every throwable leaves unchanged through sneakyThrow.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Iso8601Parser implements ResponseParser {

    public static final Pattern timestampPattern = Pattern.compile("");

    @Override
    public final Object parse(Uri uri, DataSourceStream stream) throws ParsingException {
        try {
            // Only the first line is read; an empty stream gives a null line, which the matcher
            // call rejects with NullPointerException.
            String line = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).readLine();
            try {
                Matcher matcher = Iso8601Parser.timestampPattern.matcher(line);
                if(!matcher.matches()) {
                    throw ParsingException.malformed("Couldn\'t parse timestamp: " + line, null);
                }
                String dateTime = matcher.group(1);
                // A fixed US locale and UTC zone keep the result independent of device settings.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss", Locale.US);
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                long time = dateFormat.parse(dateTime).getTime();
                if(!"".equals(matcher.group(2))) {
                    // Any sign other than "+" counts as negative.
                    long sign = "+".equals(matcher.group(4)) ? ((long)1) : -1L;
                    long hours = Long.parseLong(matcher.group(5));
                    String minutesText = matcher.group(7);
                    long minutes = TextUtils.isEmpty(minutesText) ? 0L : Long.parseLong(minutesText);
                    // Local time minus offset gives UTC: for +05:30 the code subtracts 1 × (30 + 5
                    // × 60) × 60000 = 19,800,000 ms.
                    return time - sign * (minutes + hours * 60L) * 60000L;
                }
                return time;
            }
            catch(ParseException parseException) {
                throw ParsingException.malformed(null, parseException);
            }
        }
        catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, including checked ones such as the reader's IOException, unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
