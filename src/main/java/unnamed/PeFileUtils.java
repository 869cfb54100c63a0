/*
 * Decides whether a file is a Portable Executable without an embedded signature.
 * isPortableExecutable checks the caller's first two header bytes against the DOS signature,
 * follows the e_lfanew offset to the PE signature, and then asks hasEmbeddedSignature. Multi-byte
 * little-endian fields are decoded by turning the bytes into uppercase hex text, reordering the
 * byte pairs, and summing the digit values. Each reader helper opens its own RandomAccessFile.
 * Read failures print a stack trace and come back as -1 or false instead of being thrown.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PeFileUtils {

    public static final byte[] DOS_SIGNATURE = new byte[] { 0x4D, 0x5A }; // MZ

    /**
     * header must hold at least two bytes; a shorter array throws inside the try, prints the
     * exception and is treated as not executable.
     */
    public static boolean isPortableExecutable(String filePath, byte[] header) {
        boolean isExe = false;
        try {
            // Check if the DOS signature matches MZ (0x4D5A)
            if (header[0] == DOS_SIGNATURE[0] && header[1] == DOS_SIGNATURE[1]) {
                isExe = true;
            } else if (header[0] == DOS_SIGNATURE[1] && header[1] == DOS_SIGNATURE[0]) {
                isExe = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isExe) {
            RandomAccessFile randomAccessFile = null;
            try {
                randomAccessFile = new RandomAccessFile(filePath, "r");

                // On a read failure this is -1, and seek(-1) then throws, so the catch below
                // returns false.
                int peOffset = readPeHeaderOffset(filePath);
                randomAccessFile.seek(peOffset);

                // Check if the PE header signature matches 0x50450000
                int peSignature = randomAccessFile.readInt();
                // readInt is big-endian, so this compares the four bytes in file order: 0x50,
                // 0x45, 0x00, 0x00.
                if (peSignature == 0x50450000) {
                    if (hasEmbeddedSignature(filePath)) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            } finally {
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e) {
                        // Passed on unchecked, as this method declares no exceptions
                        throw sneakyThrow(e);
                    }
                }
            }
        } else {
            return false;
        }
    }
    /**
     * Example: bytes 80 00 00 00 at 0x3C become the hex text "80000000", which is reordered to
     * "00000080" and yields 128.
     */
    public static int readPeHeaderOffset(String filePath) throws IOException {
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(filePath, "r");
            byte[] array = new byte[4];
            // Read the value of e_lfanew at offset 0x3C from the start of the file
            for (int i = 0; i < 4; i++) {
                // Each byte is read with its own seek; four bytes past the end of the file throw
                // EOFException, giving -1.
                randomAccessFile.seek(0x3C + i);
                array[i] = randomAccessFile.readByte();
            }
            return hexToIntLe8(bytesToHex(array));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
        return -1;
    }
    /**
     * Masking with 255 stops sign extension: byte -1 becomes 255 and formats as "FF" rather than
     * eight digits. The output is always two uppercase characters per byte.
     */
    public static char[] bytesToHex(byte[] array) {
        StringBuilder builder = new StringBuilder();
        for (byte b : array) {
            builder.append(String.format("%02X", b & 255));
        }
        return builder.toString().toCharArray();
    }
    /**
     * Needs at least eight hex characters and reverses the order of the four byte pairs. Each
     * partial sum is computed as a double and then cast, so any result of 0x80000000 or more
     * saturates at Integer.MAX_VALUE and the result is never negative.
     */
    public static int hexToIntLe8(char[] array) {
        char[] array2 = new char[8];
        array2[0] = array[6];
        array2[1] = array[7];
        array2[2] = array[4];
        array2[3] = array[5];
        array2[4] = array[2];
        array2[5] = array[3];
        array2[6] = array[0];
        array2[7] = array[1];
        int n = 0;
        for (int i = 0; i < 8; ++i) {
            n = (int)(Math.pow(16.0, Math.abs(i - 7)) * hexDigitValue(array2[i]) + n);
        }
        return n;
    }
    /**
     * Matches only the uppercase digits that bytesToHex produces; any other character maps to 0.
     */
    public static int hexDigitValue(char c) {
        char[] array = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        int n = 0;
        for (int i = 0; i < 16; ++i) {
            if (c == array[i]) {
                n = i;
            }
        }
        return n;
    }

    /*
     * Reports a signature unless the raw data of the last section ends exactly at the end of the file and the
     * certificate table entry of the data directories is zero.
     */
    public static boolean hasEmbeddedSignature(String filePath) {
        // Also returned when any exception escapes readSignatureRange, for example with zero
        // sections.
        boolean hasEmbeddedSignature = false;
        try {
            int peHeaderOffset = readPeHeaderOffset(filePath);
            int[] returnArray = readSignatureRange(filePath, peHeaderOffset);
            if (returnArray.length == 5) {
                // Fields that could not be read stay -1. Example: an unrecognised optional-header
                // magic returns early with entry 0 at -1, which never equals the file size, so the
                // file is reported as signed.
                if (returnArray[4] == returnArray[0] && returnArray[2] == 0 && returnArray[3] == 0) {
                    hasEmbeddedSignature = false;
                } else { hasEmbeddedSignature = true; }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasEmbeddedSignature;
    }
    /*
     * Returns { end of the last section's raw data, gap up to the certificate table, certificate table offset,
     * certificate table size, file size }; entries that could not be read stay -1.
     */
    public static int[] readSignatureRange(String filePath, int peHeaderOffset) {
        int cIndex = 0;
        int sectionCount = 0;
        int[] returnArray = { -1, -1, -1, -1, -1 };
        // SizeOfOptionalHeader sits 20 bytes past the PE signature: 4 bytes of signature plus 16
        // into the COFF header.
        int offsetToSizeOfOptionalHeader = peHeaderOffset + 20;
        // File.length is 0 for a missing file; sizes of 2 GiB or more do not fit the int cast.
        int fileSizeInBytes = (int)new File(filePath).length();
        returnArray[4] = fileSizeInBytes;
        // NumberOfSections follows the 4-byte signature and the 2-byte Machine field.
        int sectionsNumberOffset = peHeaderOffset + 4 + 2;
        try {
            sectionCount = readUInt16At(filePath, sectionsNumberOffset);
            int optionalHeaderSize = readUInt16At(filePath, offsetToSizeOfOptionalHeader);
            // The optional header starts after the 4-byte signature and the 20-byte COFF header.
            int optionalHeaderOffset = peHeaderOffset + 24;
            int firstSectionTableOffset = optionalHeaderOffset + optionalHeaderSize;
            // A failed read returns -1 here, and a negative array size throws an exception that is
            // not an IOException, so it leaves this method.
            int[] pointerToRawData = new int[sectionCount];
            int[] sizeOfRawData = new int[sectionCount];
            for (int i = 0; i < sectionCount; ++i) {
                // Section headers are 40 bytes each; PointerToRawData is at +20 and SizeOfRawData
                // is at +16 within each.
                pointerToRawData[i] = readUInt32At(filePath, firstSectionTableOffset + 20 + 40 * i);
            }
            for (int j = 0; j < sectionCount; ++j) {
                sizeOfRawData[j] = readUInt32At(filePath, firstSectionTableOffset + 16 + 40 * j);
            }
            // With zero sections, index 0 throws ArrayIndexOutOfBoundsException, which the
            // IOException catch does not handle.
            int maxPointerToRawData = pointerToRawData[cIndex];
            int lastSectionIndex = cIndex;
            // Because the comparison is strict, a tie keeps the earliest section.
            for (int k = 0; k < pointerToRawData.length; ++k) {
                if (pointerToRawData[k] > maxPointerToRawData) {
                    maxPointerToRawData = pointerToRawData[k];
                    lastSectionIndex = k;
                }
            }
            // The two magic bytes are read in file order, so PE32 (0x10B) appears as "0B01" and
            // PE32+ (0x20B) as "0B02".
            byte[] array2 = new byte[2];
            RandomAccessFile randomAccessFile = new RandomAccessFile(filePath, "r");
            for (int l = 0; l < 2; ++l) {
                randomAccessFile.seek(optionalHeaderOffset + l);
                array2[l] = randomAccessFile.readByte();
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : array2) {
                stringBuilder.append(String.format("%02X", b & 255));
            }
            int dataDirectoryTableOffset = 0;
            String optionalHeaderMagic = new String(stringBuilder);
            if (optionalHeaderMagic.equals("0B01")) {
                // 116 is 24 plus 92, the offset of NumberOfRvaAndSizes in a PE32 optional header;
                // for PE32+ it is 24 plus 108, which gives 132.
                dataDirectoryTableOffset = peHeaderOffset + 116;
            } else {
                if (!optionalHeaderMagic.equals("0B02")) {
                    randomAccessFile.close();
                    return returnArray;
                }
                dataDirectoryTableOffset = peHeaderOffset + 132;
            }
            int numberOfEntries = readUInt32At(filePath, dataDirectoryTableOffset);
            // A count above 16, or -1 from a failed read, returns early with entries 0 to 3 still
            // -1.
            if (numberOfEntries < 0 || numberOfEntries > 16) {
                randomAccessFile.close();
                return returnArray;
            }
            // Data directory entries follow the count, 8 bytes each (address and size).
            int securityDirectoryOffset = dataDirectoryTableOffset + 4;
            if (numberOfEntries >= 5) {
                // The certificate table is entry index 4, so it starts 4 × 8 = 32 bytes in; with
                // fewer than five entries, entries 2 and 3 stay -1.
                securityDirectoryOffset += 32;
                int certificateTableOffset = readUInt32At(filePath, securityDirectoryOffset);
                int certificateTableSize = readUInt32At(filePath, securityDirectoryOffset + 4);
                returnArray[2] = certificateTableOffset;
                returnArray[3] = certificateTableSize;
            }
            // Example: a last section with pointer 0x400 and size 0x200 ends at 0x600.
            returnArray[0] = pointerToRawData[lastSectionIndex] + sizeOfRawData[lastSectionIndex];
            if (returnArray[0] < fileSizeInBytes) {
                // Example: file size 0x800, end 0x600 and certificate offset 0x600 give a gap of
                // 0. If the certificate offset lies before the end, entry 1 stays -1.
                if (returnArray[2] >= returnArray[0]) {
                    returnArray[1] = returnArray[2] - returnArray[0];
                }
            } else { returnArray[1] = 0; }
            randomAccessFile.close();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return returnArray;
    }
    /**
     * Same byte-by-byte read and decode as readPeHeaderOffset; returns -1 if any of the four bytes
     * cannot be read.
     */
    public static int readUInt32At(String filePath, int offset) throws IOException {
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(filePath, "r");
            byte[] array = new byte[4];
            for (int i = 0; i < 4; ++i) {
                randomAccessFile.seek(offset + i);
                array[i] = randomAccessFile.readByte();
            }
            return hexToIntLe8(bytesToHex(array));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
        return -1;
    }
    /**
     * Example: bytes 03 00 become "0300", which is reordered to "0003" and yields 3. The range is
     * 0 to 65535, or -1 on a read failure.
     */
    public static int readUInt16At(String filePath, int n) throws IOException {
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(filePath, "r");
            byte[] array = new byte[2];
            for (int i = 0; i < 2; ++i) {
                randomAccessFile.seek(n + i);
                array[i] = randomAccessFile.readByte();
            }
            return hexToIntLe4(bytesToHex(array));
        }
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
        return -1;
    }
    /**
     * At most four hex digits contribute, so the sum stays at or below 65535 and cannot overflow.
     */
    public static int hexToIntLe4(char[] array) {
        char[] array2 = new char[4];
        array2[0] = array[2];
        array2[1] = array[3];
        array2[2] = array[0];
        array2[3] = array[1];
        int n = 0;
        for (int i = 0; i < 4; ++i) {
            n += (int)(Math.pow(16.0, Math.abs(i - 3)) * hexDigitValue(array2[i]));
        }
        return n;
    }

    /**
     * The cast to T is unchecked and erased at runtime, so a checked exception is thrown without
     * being declared. The RuntimeException return type lets callers write throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
