/*
 * Encodes three requests through one codec session, joins the queued output buffers into one
 * buffer and decodes that buffer in a single call. This checks both frame boundaries and bodies.
 * Each decoded message is an Object[] holding the command number and the body string.
 */
package com.dalretia.pandabus.socket.coder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalretia.pandabus.protocol.GNSLD_V1;
import com.dalretia.pandabus.protocol.GSL_V1;
import com.dalretia.pandabus.protocol.Hearbeat;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCodecTest {

	@Test
	public void encodedFramesDecodeToCommandAndBody() throws Exception {
		ProtocolCodecSession session = new ProtocolCodecSession();
		MessageEncoder encoder = new MessageEncoder();
		// The buffer auto-expands, so the three frames fit whatever their encoded length.
		IoBuffer all = IoBuffer.allocate(256).setAutoExpand(true);
		encoder.encode(session, new Hearbeat(), session.getEncoderOutput());
		encoder.encode(session, new GSL_V1("hfbus", null, null, "火车站"), session.getEncoderOutput());
		encoder.encode(session, new GNSLD_V1("hfbus", null, null, Arrays.asList(12L, 15L),
				Arrays.asList(1001L, 1001L), Arrays.asList(1, 3)), session.getEncoderOutput());
		// Each encode call queues its own output. Draining the queue in order puts the frames back
		// to back in one buffer.
		while (!session.getEncoderOutputQueue().isEmpty()) {
			all.put((IoBuffer) session.getEncoderOutputQueue().poll());
		}
		// flip sets the limit to the written end and the position to zero, so the decoder reads
		// exactly what was put.
		all.flip();
		new MessageDecoder().decode(session, all, session.getDecoderOutput());

		// the heartbeat emits nothing; the frames after it still decode
		assertEquals(2, session.getDecoderOutputQueue().size());
		Object[] gsl = (Object[]) session.getDecoderOutputQueue().poll();
		assertEquals(4, gsl[0]);
		// The body holds the command number, a 13-digit field, and then the constructor arguments,
		// where the two nulls become empty fields.
		assertTrue((String) gsl[1], ((String) gsl[1]).matches("4;[0-9]{13};hfbus;;;火车站"));
		Object[] gnsld = (Object[]) session.getDecoderOutputQueue().poll();
		assertEquals(101, gnsld[0]);
		// The three parallel lists are joined position by position into ":" triples, one ";"
		// record each.
		assertTrue((String) gnsld[1], ((String) gnsld[1]).matches("101;[0-9]{13};hfbus;;;12:1001:1;15:1001:3"));
	}
}
