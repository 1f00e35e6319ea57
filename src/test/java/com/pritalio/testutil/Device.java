/*
 * Fakes the device's audio hardware and media player for Robolectric tests. audio() installs a
 * microphone that yields a continuous sine tone paced to real time, and registers an "audio/3gpp"
 * encoder that shrinks each input buffer to a small packet. player() makes every data source
 * report the same duration.
 */
package com.pritalio.testutil;

import android.media.MediaFormat;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.ByteBuffer;

/** The device's audio under Robolectric. */
public final class Device {

	/** The device: a microphone hearing a 440 Hz tone in real time, and an AMR-NB 12.2k encoder. */
	public static void audio() {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			private int t;

			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// t persists across reads, so the wave's phase carries on from one buffer to the
				// next instead of restarting.
				for (int i = 0; i < size; i++, t++) {
					data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 8000.0));
				}
				try {
					// At 8000 samples per second, 8 samples take 1 ms: 160 samples sleep 20 ms. An
					// interrupt reports 0 samples read.
					Thread.sleep(size / 8);
				} catch (InterruptedException e) {
					return 0;
				}
				return size;
			}
		});
		MediaFormat amr = MediaFormat.createAudioFormat("audio/3gpp", 8000, 1);
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("audio/3gpp").setIsEncoder(true)
				.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(amr).setIsEncoder(true).build()).build());
		ShadowMediaCodec.addEncoder("audio/3gpp", new ShadowMediaCodec.CodecConfig(320, 32, new ShadowMediaCodec.CodecConfig.Codec() {
			public void process(ByteBuffer in, ByteBuffer out) {
				out.put((byte) 0x3C);
				// Keeps one byte from each 20-byte step: a full 320-byte input gives 16 bytes plus
				// the leading byte, 17 in all, within the 32-byte output.
				while (in.remaining() >= 20 && out.remaining() > 0) {
					out.put(in.get());
					in.position(in.position() + 19);
				}
				// Marks any tail shorter than 20 bytes as consumed too.
				in.position(in.limit());
			}
		}));
	}

	/** A player that knows every file as a clip of the given length. */
	public static void player(final int millis) {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// Duration is millis regardless of which source is set.
				return new ShadowMediaPlayer.MediaInfo(millis, 0);
			}
		});
	}
}
