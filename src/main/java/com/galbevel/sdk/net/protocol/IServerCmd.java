package com.galbevel.sdk.net.protocol;

import com.galbevel.sdk.io.LittleEndianDataInputStream;
import com.galbevel.sdk.io.LittleEndianDataOutputStream;

import java.io.IOException;

/**
 * A frame of the upload protocol.
 */
public interface IServerCmd {

	boolean read(LittleEndianDataInputStream is) throws IOException;

	boolean write(LittleEndianDataOutputStream os) throws IOException;

	/** The whole frame's length in bytes. */
	int getLength();

	byte[] toBytes();
}
