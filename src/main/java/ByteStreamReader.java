/**
 * Reads big-endian values in sequence from an in-memory byte array, each read advancing one shared
 * position.
 */
public class ByteStreamReader
{
    byte[] buffer;
    int position;

    public ByteStreamReader()
    {
    }

    public ByteStreamReader(byte[] buffer)
    {
        this.buffer = buffer;
        position = 0;
    }

    public int readUnsignedByte()
    {
        // Masking drops sign extension, so byte -1 yields 255.
        return buffer[position++] & 0xff;
    }

    public int readInt()
    {
        // Operands are evaluated left to right, so the first byte read becomes the top eight bits;
        // bytes 01 02 03 04 give 0x01020304.
        return (readUnsignedByte() << 24) | (readUnsignedByte() << 16) | (readUnsignedByte() << 8) | readUnsignedByte();
    }

    public char readChar()
    {
        return (char) ((readUnsignedByte() << 8) | readUnsignedByte());
    }

    // Copies as many remaining bytes as fit into bs without moving the read position.
    public int read(byte[] bs)
    {
        int min = Math.min(bs.length, buffer.length - position);
        System.arraycopy(buffer, position, bs, 0, min);
        return min;
    }

    public void close()
    {
        buffer = null;
    }
}
