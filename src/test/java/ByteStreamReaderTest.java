/*
 * Checks that ByteStreamReader reads ints and chars big-endian, and that an array read near the
 * end returns only the bytes left.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Big-endian reads from a byte array.
 */
public class ByteStreamReaderTest {
	@Test
	public void readsBigEndianValues() {
		ByteStreamReader reader = new ByteStreamReader(new byte[] { (byte) 0x80, 0, 0, 1, 0x12, 0x34, (byte) 0xfe, 7 });
		// 0x80000001 read as a signed int is -2147483647.
		assertEquals(-2147483647, reader.readInt());
		assertEquals(0x1234, reader.readChar());
		byte[] rest = new byte[4];
		assertEquals(2, reader.read(rest));
		assertArrayEquals(new byte[] { (byte) 0xfe, 7, 0, 0 }, rest);
		assertEquals(0xfe, reader.readUnsignedByte());
	}
}
