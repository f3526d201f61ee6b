package com.meituan.android.elsa.clipper.encoder.avs;

/**
 * 音频变速不变调处理 - 基于基音周期搜索与重叠相加 (overlap-add)
 */
public final class TimeStretcher {

    // Properties
    public int sampleRate;
    public int channels;

    // Buffers
    public short[] inBuf;
    public int inputFill;
    public int inCapacity;

    public short[] outBuf;
    public int outCapacity;
    public int bufferedSamples;

    public short[] tempBuf;
    public int tempCapacity;

    public short[] decimated;

    // Algorithm parameters
    public float tempo;
    public int pendingSkip;
    public int prevPeriod;
    public int minPeriod;
    public int maxPeriod;
    public int windowLen;

    public int avgMinDiff;
    public int avgMaxDiff;
    public int prevAvgMinDiff;

    // Constructor
    public TimeStretcher(int audioSampleRate, int numChannels) {
        // The pitch is searched between 65 and 400 Hz. At 44100 Hz, minPeriod = 110, maxPeriod =
        // 678 and windowLen = 1356 frames.
        minPeriod = audioSampleRate / 400;
        maxPeriod = audioSampleRate / 65;
        windowLen = maxPeriod * 2;

        // Allocate buffers
        inCapacity = windowLen;
        // Capacities are counted in frames, and each array holds interleaved samples, frames ×
        // channels shorts.
        inBuf = new short[windowLen * numChannels];

        outCapacity = windowLen;
        outBuf = new short[windowLen * numChannels];

        tempCapacity = windowLen;
        tempBuf = new short[windowLen * numChannels];

        // Mono working buffer; stereoDecimate fills only windowLen / factor entries.
        decimated = new short[windowLen];

        sampleRate = audioSampleRate;
        channels = numChannels;
        prevPeriod = 0;
        tempo = 1.0f;
    }

    // Average groups of 'factor' frames (all channels) into mono samples in 'decimated'
    public final void stereoDecimate(short[] inFrames, int i, int factor) {
        int j, k, sum;
        short psamp;

        // Reads windowLen frames starting at frame i, so at least i + windowLen frames must be
        // buffered.
        for (j = 0; j < windowLen / factor; j++) {
            sum = 0;
            for (k = 0; k < factor * channels; k++) {
                sum += inFrames[i * channels + j * factor * channels + k];
            }
            psamp = (short) (sum / (factor * channels));

            decimated[j] = psamp;
        }
    }

    // Grow the output buffer if needed to store the specified number of
    // additional frames.
    public final void ensureOutCapacity(int frameCount) {
        if (bufferedSamples + frameCount > outCapacity) {
            // Grows by half the current capacity plus the request. For example, 1356 frames with
            // 700 more needed gives 1356 + 678 + 700 = 2734.
            int newCapacity = outCapacity + (outCapacity >> 1) + frameCount;
            outBuf = resize(outBuf, newCapacity);
            outCapacity = newCapacity;
        }
    }

    // Find the pitch period of the input at frame i within [minPeriod, maxPeriod].
    // High sample rates and multi-channel input are searched on decimated mono data first.
    public final int choosePeriod(short[] inBuf, int i, boolean unchanged) {
        int nbChoosePeriodStereoDecimations;
        int bestPeriod, period, fromPeriod, toPeriod;
        int result;

        // Factor at 44100 Hz is 11, so the coarse search covers periods 10 to 61 on decimated
        // data.
        if (sampleRate > 4000) // decimate down to about 4kHz
            nbChoosePeriodStereoDecimations = (sampleRate / 4000);
        else
            nbChoosePeriodStereoDecimations = 1; // No decimation at or below 4000 Hz

        if (channels == 1 && nbChoosePeriodStereoDecimations == 1) {
            // No stereo/decimations
            bestPeriod = searchPeriod(inBuf, i, minPeriod, maxPeriod);
        } else {
            // Decimate input
            stereoDecimate(inBuf, i, nbChoosePeriodStereoDecimations);
            // Search best period
            period = searchPeriod(decimated, 0,
                    minPeriod / nbChoosePeriodStereoDecimations, maxPeriod
                            / nbChoosePeriodStereoDecimations);

            if (nbChoosePeriodStereoDecimations == 1) {
                bestPeriod = period;
            } else {
                // Refine the search around the coarse period
                fromPeriod = period * nbChoosePeriodStereoDecimations
                        - (nbChoosePeriodStereoDecimations << 2);
                toPeriod = (period * nbChoosePeriodStereoDecimations)
                        + (nbChoosePeriodStereoDecimations << 2);

                if (fromPeriod < minPeriod )
                    fromPeriod = minPeriod;

                if (toPeriod > maxPeriod )
                    toPeriod = maxPeriod;

                if (channels == 1) {
                    bestPeriod = searchPeriod(inBuf, i, fromPeriod, toPeriod);
                } else {
                    // Average channels into mono samples without decimation
                    stereoDecimate(inBuf, i, 1);
                    // Search again
                    bestPeriod = searchPeriod(decimated, 0, fromPeriod,
                            toPeriod);
                }
            }
        }

        // Reuse the previous period depending on the match statistics
        result = bestPeriod;
        // Keeps the previous period when the new match looks worse. In unchanged mode that means
        // the best/worst spread is narrow (max ≤ 3 × min) and the best difference grew past 1.5
        // times the previous one.
        if ((avgMinDiff != 0) && // Divide by 0 errors
                (prevPeriod != 0) &&
                (unchanged ? ((avgMaxDiff <= 3 * avgMinDiff) && ((avgMinDiff * 2) > 3
                        * prevAvgMinDiff)) : (avgMinDiff > prevAvgMinDiff))) {
            result = prevPeriod;
        }

        prevAvgMinDiff = avgMinDiff;
        // Stores the fresh best period, not the returned one, so a reused period is not carried
        // forward again.
        prevPeriod = bestPeriod;

        return result;
    }

    // Average magnitude difference search over the periods [fromPeriod, toPeriod].
    // Returns the period with the lowest difference per sample and records the
    // average differences of the best and worst periods.
    public final int searchPeriod(short[] idata, int i, int fromPeriod, int toPeriod) {
        int diff, mindiff, wantedPeriod, j, k;
        int maxRef, maxCross;
        int iValue;

        iValue = i * channels;
        mindiff = 1;
        wantedPeriod = 0;
        maxRef = 255;
        maxCross = 0;

        // Scan for the lowest difference
        for (j = fromPeriod; j <= toPeriod; j++) {
            diff = 0;
            // Compares frames [i, i + j) with [i + j, i + 2j), so it needs 2 × toPeriod frames,
            // which is within windowLen.
            for (k = 0; k < j; k++) {
                short F = idata[iValue + k];
                short G = idata[iValue + j + k];
                diff += F >= G ? F - G : G - F;
            }

            // Compares diff / j with mindiff / wantedPeriod by cross-multiplication to avoid
            // division. While wantedPeriod is 0 the first candidate always wins, which requires
            // fromPeriod ≥ 1.
            if ((long) diff * wantedPeriod < (long) mindiff * j) {
                mindiff = diff;
                wantedPeriod = j;
            }

            // Also record the worst match.
            if ((long) diff * maxRef > (long) maxCross * j) {
                maxCross = diff;
                maxRef = j;
            }
        }

        avgMinDiff = mindiff / wantedPeriod;
        avgMaxDiff = maxCross / maxRef;

        return wantedPeriod; // Return the best period.
    }

    // Read processed frames from 'outBuf' into 'out' as 16-bit little-endian
    // samples and return the number of bytes written.
    public final int readOutput(byte[] out, int outLen) {
        int i, ostart, remain, numFrames;

        // outLen is in bytes; for example, 4096 bytes of stereo audio allow 1024 frames.
        numFrames = outLen / (2 * channels);
        if (bufferedSamples == 0 || numFrames == 0) {
            return 0;
        }

        if (bufferedSamples > numFrames) {
            remain = bufferedSamples - numFrames;
        } else {
            remain = 0;
            numFrames = bufferedSamples;
        }

        // Convert int16 samples to bytes
        for (i = 0; i < numFrames * channels; i++) {
            ostart = 2 * i;
            out[ostart + 0] = (byte) (outBuf[i] & 0x00ff);
            out[ostart + 1] = (byte) (outBuf[i] >> 8);
        }

        // Fix buffer and bufferedSamples info
        copySamples(outBuf, 0, outBuf, numFrames, remain);
        bufferedSamples = remain;

        // Return read bytes number
        return numFrames * 2 * channels;
    }

    // Resize the output array using a copy.
    public final short[] resize(final short[] org, final int size) {
        // size is in frames, so the new array length is size × channels.
        final short[] tmp = new short[size * channels];
        final int tocpy = org.length <= tmp.length ? org.length : tmp.length;
        System.arraycopy(org, 0, tmp, 0, tocpy);
        return tmp;
    }

    // Append input bytes (16-bit little-endian) and process as many frames as
    // possible into the output buffer.
    public final void putInput(byte[] input, int numInputBytes) {

        int i, j;

        // numInputBytes is expected to be a whole number of frames; bytes of a partial trailing
        // frame are converted but not counted in inputFill.
        int numSamples = numInputBytes / (2 * channels);

        // Check if input buffer needs re-sizing (via re-allocating)
        if (inputFill + numSamples > inCapacity) {
            int newCapacity = inCapacity + (inCapacity >> 1) + numSamples;
            inBuf = resize(inBuf, newCapacity);
            inCapacity = newCapacity;
        }

        // Convert bytes to int16 samples, appended after the buffered input frames
        j = inputFill * channels;
        for (i = 0; i + 1 < numInputBytes; i += 2, j++) {
            inBuf[j] = (short) ((input[i] & 0xff) | (input[i + 1] << 8));
        }

        // Update inputFill
        inputFill += numSamples;

        // A tempo within 0.00001 of 1.0 is treated as unchanged, and the input is passed straight
        // through.
        if ((tempo / 1.0f > 1.00001) || (tempo / 1.0f < 0.99999)) {
            // TempoChange different from 1.0 (more or less)

            if (inputFill < windowLen) // Not enough input data
                return;

            // Modify the audio tempo
            for (i = 0; i + windowLen <= inputFill;) // Modify tempo from input
                                                      // samples
            {
                // Copies the frames owed from the previous step verbatim, at most windowLen per
                // pass, so the loop's window check stays meaningful.
                if (pendingSkip > 0) // Copy pending input frames unchanged
                {
                    int numSil;
                    numSil = pendingSkip;
                    if (numSil > windowLen)
                        numSil = windowLen;

                    ensureOutCapacity(numSil);
                    copySamples(outBuf, bufferedSamples, inBuf, i, numSil);
                    bufferedSamples += numSil;
                    pendingSkip -= numSil;
                    i += numSil;
                    continue;
                }

                // Find period that most closely matches first source segment
                int period = choosePeriod(inBuf, i, true);

                if (tempo / 1.0f > 1.0) {
                    // Speed up: blend two periods into one and drop input

                    int sampleReq;

                    // From 2× upward no frames are skipped. With tempo 3 and period 100, 50
                    // blended frames are produced from 150 consumed.
                    if (tempo / 1.0f >= 2.0f)
                    {
                        sampleReq = (int) (period / (tempo / 1.0f - 1.0f));
                    } else {
                        // Below 2× the skip sets the ratio. With tempo 1.5 and period 100 it gives
                        // 100 blended frames, then 100 copied, for 300 in and 200 out.
                        pendingSkip = (int) (period * (2.0f - tempo / 1.0f) / (tempo / 1.0f - 1.0f));
                        sampleReq = period;
                    }

                    ensureOutCapacity(sampleReq);
                    overlapAdd(sampleReq, channels, outBuf, bufferedSamples,
                            inBuf, i, inBuf, i + period);
                    bufferedSamples += sampleReq;
                    i += period + sampleReq; // skip period and blended samples
                } else {
                    // Slow down: repeat part of a period

                    int sampleReq;

                    if (tempo / 1.0f < 0.5f)
                    {
                        // With tempo 0.25 and period 100, sampleReq = 33, so 133 frames are
                        // written while only 33 are consumed.
                        sampleReq = (int) (period * tempo / 1.0f / (1.0f - tempo / 1.0f));
                    } else {
                        // With tempo 0.75 and period 100 this gives 100 + 100 frames written, then
                        // 200 copied, for 300 in and 400 out.
                        pendingSkip = (int) (period * (2.0f * tempo / 1.0f - 1.0f) / (1.0f - tempo / 1.0f));
                        sampleReq = period;
                    }

                    // Reserves room for the copied period plus the blended frames.
                    ensureOutCapacity(sampleReq + period);
                    // Copy full period
                    copySamples(outBuf, bufferedSamples, inBuf, i, period);
                    bufferedSamples += period;

                    // Blend the following period back into the start of this one
                    overlapAdd(sampleReq, channels, outBuf, bufferedSamples,
                            inBuf, i + period, inBuf, i);
                    bufferedSamples += sampleReq;

                    i += sampleReq; // Advance read position by the blended samples
                }
            }

            // How many samples are left in the 'inBuf' buffer?
            int numLeft = inputFill - i;
            // Remove analyzed samples from the beginning of the buffer
            copySamples(inBuf, 0, inBuf, i, numLeft);
            inputFill = numLeft;
        } else {
            // Tempo not changing

            short[] output = inBuf;

            ensureOutCapacity(inputFill);
            copySamples(outBuf, bufferedSamples, output, 0, inputFill);
            bufferedSamples += inputFill;
            inputFill = 0;
        }
    }

    // Copy data from one sample buffer to another. Assumes both buffers are big
    // enough.
    public final void copySamples(short[] dest, int destPos, short[] src, int srcPos, int numSamples) {
        System.arraycopy(src, srcPos * channels, dest, destPos * channels,
                numSamples * channels);
    }

    // Overlap-add nSamples frames into 'outBuf' at outPos: 'lowSample' fades out
    // while 'highSample' fades in.
    public final void overlapAdd(int nSamples, int numChannels, short[] outBuf, int outPos,
            short[] lowSample, int lowPos, short[] highSample, int highPos) {
        int sCount = 0;

        int dRefPos, htPos, ltPos;
        int lVal, hVal;

        for (int cnt2 = 0; cnt2 < numChannels; cnt2++) {
            dRefPos = (outPos * numChannels + cnt2);
            htPos = (highPos * numChannels + cnt2);
            ltPos = (lowPos * numChannels + cnt2);
            sCount = 0;
            for (int cnt = 0; cnt < nSamples; cnt++) {
                lVal = lowSample[ltPos];
                hVal = highSample[htPos];
                // Linear crossfade where the weights always sum to nSamples. At nSamples 4 and
                // sCount 1 the output is (h + 3l) / 4, truncated toward zero.
                outBuf[dRefPos] = (short) ((((hVal * sCount) + (lVal * (nSamples - sCount))) / nSamples));
                sCount++;
                dRefPos += numChannels;
                ltPos += numChannels;
                htPos += numChannels;
            }
        }
    }

    public final void setTempo(float tempo) {
        // Applies from the next putInput call. Values above 1 shorten the audio and values below 1
        // lengthen it.
        this.tempo = tempo;
    }

}
