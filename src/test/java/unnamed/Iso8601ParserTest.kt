/*
 * Tests Iso8601Parser on input read through a DataSourceStream, checking which exception each
 * input produces.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class Iso8601ParserTest {
    private fun parse(text: String) = Iso8601Parser().parse(null, DataSourceStream(text.byteInputStream()))

    @Test
    fun theHiddenEmptyPatternRefusesEveryTimestamp() {
        // Only the first line of the input appears in the error message.
        val e = assertThrows(ParsingException::class.java) { parse("2024-05-01T12:00:00Z\nrest") }
        assertEquals("Couldn't parse timestamp: 2024-05-01T12:00:00Z", e.message)
    }

    @Test
    fun anEmptyLineMatchesButHasNoDateGroup() {
        // Empty input, which has no line at all, fails with a different exception from an empty
        // line.
        assertThrows(IndexOutOfBoundsException::class.java) { parse("\n") }
        assertThrows(NullPointerException::class.java) { parse("") }
    }
}
