package unnamed;

/** One MPEG audio frame header (MPEG-1, 2 and 2.5; layers I to III). */
public final class MpegFrameHeader {
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};
    // kbit/s for bitrate index 1 to 14: MPEG-1 layers I, II, III; MPEG-2/2.5 layer I; layers II and III.
    private static final int[][] BITRATES = {
            {32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
            {32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
            {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
            {8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    public String mimeType;
    public int frameSize;
    public int sampleRate;
    public int channelCount;
    public int samplesPerFrame;

    /** Takes the header's values; false, leaving the fields as they were, if it is no valid header. */
    public boolean parse(int header) {
        int version = header >>> 19 & 3; // 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5
        int layer = header >>> 17 & 3; // 3 layer I, 2 layer II, 1 layer III
        int bitrateIndex = header >>> 12 & 15;
        int rateIndex = header >>> 10 & 3;
        if ((header & 0xFFE00000) != 0xFFE00000 || version == 1 || layer == 0
                || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return false;
        }
        boolean mpeg1 = version == 3;
        int rate = SAMPLE_RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
        int bitrate = 1000 * BITRATES[mpeg1 ? 3 - layer : layer == 3 ? 3 : 4][bitrateIndex - 1];
        int padding = header >>> 9 & 1;
        if (layer == 3) {
            samplesPerFrame = 384;
            frameSize = (12 * bitrate / rate + padding) * 4;
        } else {
            samplesPerFrame = mpeg1 || layer == 2 ? 1152 : 576;
            frameSize = samplesPerFrame / 8 * bitrate / rate + padding;
        }
        mimeType = layer == 3 ? "audio/mpeg-L1" : layer == 2 ? "audio/mpeg-L2" : "audio/mpeg";
        sampleRate = rate;
        channelCount = (header >>> 6 & 3) == 3 ? 1 : 2;
        return true;
    }
}
