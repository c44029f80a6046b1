/*
 * Mutable per-sample encryption fields: the subsample clear and encrypted byte counts, the key,
 * the IV, the mode and the block pattern.
 */
package unnamed;

public final class SampleCryptoData {
    public int numSubSamples;
    public int[] numBytesOfClearData;
    public int[] numBytesOfEncryptedData;
    public byte[] key;
    public byte[] iv;
    public int mode;
    public int encryptBlocks;
    public int skipBlocks;
}
