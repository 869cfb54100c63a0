package unnamed;

/**
 * The fingerprint of a file as the virus table of bmbsvrdb stores it: a CRC (crcPackage for an
 * installed package, crcBinary for a file) and the MD5 of four 20-byte windows at 0%, 30%, 70%
 * and the end of the file.
 */
public class VirusSignature {
    public String crcPackage;
    public String crcBinary;
    public String hashTop;
    public String hashMiddle1;
    public String hashMiddle2;
    public String hashEnd;
}
