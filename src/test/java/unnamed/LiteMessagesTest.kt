/*
 * Checks the default instance, builder and schema objects of each generated lite message class.
 * For each type, the default is its own defaultInstanceForType. A freshly built message is a new
 * object of the same class whose messageInfo points back to that default. Dispatch methods 2 and 7
 * answer null.
 */
package unnamed

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class LiteMessagesTest {
    @Test
    fun defaultsBuildersAndSchemasOfEachMessage() {
        for (type in listOf(SettingsMessage::class.java, LiteMessage::class.java, ListMessage::class.java)) {
            val default = GeneratedMessageBase.getDefaultInstance(type)
            assertSame(default, default.defaultInstanceForType())
            assertTrue(default.isInitialized)
            val built = default.newBuilderForType().build()
            assertEquals(type, built.javaClass)
            assertNotSame(default, built)
            assertSame(default, built.messageInfo().defaultInstance)
            assertNull(default.dispatchMethod(2, null))
            assertNull(default.dispatchMethod(7, null))
        }
        assertTrue(ListMessage().newBuilderForType() is ListMessageBuilder)
        // ListMessage's schema objects have two entries, the second being the entry class;
        // LiteMessage's have five.
        assertArrayEquals(arrayOf<Any>("", ListMessageEntry::class.java), ListMessage().messageInfo().objects)
        assertEquals(5, LiteMessage().messageInfo().objects.size)
    }
}
