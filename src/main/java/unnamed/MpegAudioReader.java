/*
 * Splits an MPEG audio byte stream into frames through a three-state machine in consume: state 0
 * hunts for the frame sync, state 1 gathers and parses the 4-byte header, and state 2 copies the
 * rest of the frame to the SampleOutput and commits it as one sample. State survives between
 * calls, so a header or frame may span any number of data chunks. createTracks must run before
 * consume, and seek must set a timestamp before the first frame completes.
 */
package unnamed;

import java.util.Objects;

public final class MpegAudioReader implements StreamReader {

    public final MpegFrameHeader headerParser;
    public final ParsableBytes headerBuffer;
    public final String language;
    public final String trackId;
    public final int trackType;
    public String mimeType;
    public SampleOutput trackOutput;
    public int state;
    public boolean previousSyncByte;
    public long timeUs;
    public int frameSize;
    public int sampleBytesRead;
    public long frameDurationUs;
    public boolean formatSent;

    public MpegAudioReader(String trackId, int trackType, String language) {
        this.state = 0;
        ParsableBytes buffer = new ParsableBytes(4);
        this.headerBuffer = buffer;
        // The first sync byte 0xFF is consumed during the scan and never copied, so it is preset
        // here; the scan only stores the second byte.
        buffer.data[0] = -1;
        this.headerParser = new MpegFrameHeader();
        // Sentinel for no timestamp yet; reset restores it and only seek replaces it.
        this.timeUs = -9223372036854775807L;
        this.trackId = trackId;
        this.trackType = trackType;
        this.language = language;
    }

    @Override
    public final void createTracks(TrackProvider output, TrackIdSource idSource) {
        idSource.generateNewId();
        idSource.requireInitialized();
        this.mimeType = (String)idSource.idText;
        idSource.requireInitialized();
        // Without this call trackOutput stays null and consume fails its requireNonNull check.
        this.trackOutput = output.track(idSource.trackNumber, 1);
    }

    @Override
    public final void consume(ParsableBytes data) {
        Objects.requireNonNull(this.trackOutput);
        block0:
        while(data.bytesLeft() > 0) {
            switch(this.state) {
                case 0: {
                    // Look for the 11-bit frame sync (0xFF followed by a byte with the top 3 bits set).
                    byte[] bytes = data.data;
                    int position = data.position;
                    int limit = data.limit;
                    while(true) {
                        if(position >= limit) {
                            break;
                        }
                        byte current = bytes[position];
                        boolean isSyncByte = (current & 0xFF) == 0xFF;
                        boolean foundSync = this.previousSyncByte && (current & 0xE0) == 0xE0;
                        // Kept in a field so a 0xFF ending one chunk still pairs with the next
                        // chunk's first byte.
                        this.previousSyncByte = isSyncByte;
                        if(foundSync) {
                            data.setPosition(position + 1);
                            this.previousSyncByte = false;
                            this.headerBuffer.data[1] = bytes[position];
                            // Two header bytes are now in place, so state 1 reads only the
                            // remaining two.
                            this.sampleBytesRead = 2;
                            this.state = 1;
                            continue block0;
                        }
                        else {
                            ++position;
                        }
                    }
                    // No sync in this chunk: every byte is consumed and the scan resumes on the
                    // next call.
                    data.setPosition(limit);
                    break;
                }
                case 1: {
                    // Reads at most the missing header bytes; a partial header waits for more
                    // data.
                    int bytesToRead = Math.min(data.bytesLeft(), 4 - this.sampleBytesRead);
                    data.readBytes(this.headerBuffer.data, this.sampleBytesRead, bytesToRead);
                    int bytesRead = this.sampleBytesRead + bytesToRead;
                    this.sampleBytesRead = bytesRead;
                    if(bytesRead >= 4) {
                        this.headerBuffer.setPosition(0);
                        int header = this.headerBuffer.readInt();
                        MpegFrameHeader frameHeader = this.headerParser;
                        if(frameHeader.parse(header)) {
                            this.frameSize = frameHeader.frameSize;
                            if(!this.formatSent) {
                                // Computed once, from the first valid header: for example 1152
                                // samples at 44100 Hz gives 1152 × 1000000 / 44100 = 26122 µs
                                // after integer division.
                                this.frameDurationUs = (((long)frameHeader.samplesPerFrame)) * 1000000L / ((long)frameHeader.sampleRate);
                                FormatBuilder formatBuilder = new FormatBuilder();
                                formatBuilder.id = this.mimeType;
                                formatBuilder.containerMimeType = MimeTypeUtils.normalize(this.language);
                                formatBuilder.sampleMimeType = MimeTypeUtils.normalize(((String)frameHeader.mimeType));
                                formatBuilder.maxInputSize = 0x1000;
                                formatBuilder.channelCount = frameHeader.channelCount;
                                formatBuilder.sampleRate = frameHeader.sampleRate;
                                formatBuilder.language = this.trackId;
                                formatBuilder.roleFlags = this.trackType;
                                this.trackOutput.setFormat(new TrackFormat(formatBuilder));
                                // Later headers update frameSize but never send the format again.
                                this.formatSent = true;
                            }
                            this.headerBuffer.setPosition(0);
                            // The header bytes go out first, and sampleBytesRead stays at 4, so
                            // frameSize counts the header too.
                            this.trackOutput.writeData(4, this.headerBuffer);
                            this.state = 2;
                        }
                        else {
                            // An invalid header is dropped and the next four bytes are read as a
                            // new header, without returning to the sync scan.
                            this.sampleBytesRead = 0;
                            this.state = 1;
                        }
                    }
                    break;
                }
                case 2: {
                    int bytesToRead = Math.min(data.bytesLeft(), this.frameSize - this.sampleBytesRead);
                    this.trackOutput.writeData(bytesToRead, data);
                    int bytesRead = this.sampleBytesRead + bytesToRead;
                    this.sampleBytesRead = bytesRead;
                    if(bytesRead < this.frameSize) {
                        break;
                    }
                    // Fails unless seek has set a timestamp.
                    StateChecks.checkState(this.timeUs != -9223372036854775807L);
                    this.trackOutput.commitSample(this.timeUs, 1, this.frameSize, 0, null);
                    // Each frame advances the clock by the fixed duration taken from the first
                    // header.
                    this.timeUs += this.frameDurationUs;
                    this.sampleBytesRead = 0;
                    this.state = 0;
                    break;
                }
                default: {
                    throw new IllegalStateException();
                }
            }
        }
    }

    @Override
    public final void onPacketStart(boolean dataAlignmentIndicator) {
    }

    @Override
    public final void reset() {
        // formatSent and frameDurationUs survive a reset, so the format is not sent again.
        this.state = 0;
        this.sampleBytesRead = 0;
        this.previousSyncByte = false;
        this.timeUs = -9223372036854775807L;
    }

    @Override
    public final void seek(int flags, long timeUs) {
        // Only the clock changes; the parsing state is left as is.
        this.timeUs = timeUs;
    }
}
