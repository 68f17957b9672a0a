package com.dalretia.pandabus.socket.coder;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.filter.codec.AbstractProtocolDecoderOutput;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.DummySession;
import org.apache.mina.core.session.IoSessionConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageDecoderTest {

	@Test
	public void decodesAFrameSplitAcrossTwoReads() throws Exception {
		byte[] body = "2;1700000000000;站".getBytes(StandardCharsets.UTF_8);
		IoBuffer frame = IoBuffer.allocate(12 + body.length);
		frame.putInt(47806).putInt(body.length).putInt(2).put(body).flip();
		AbstractProtocolDecoderOutput out = new AbstractProtocolDecoderOutput() {
			public void flush(org.apache.mina.core.filterchain.IoFilter.NextFilter f,
					org.apache.mina.core.session.IoSession s) {
			}
		};
		MessageDecoder decoder = new MessageDecoder();
		DummySession session = new DummySession();
		session.setTransportMetadata(new DefaultTransportMetadata("mina", "dummy", false, true,
				SocketAddress.class, IoSessionConfig.class, Object.class));
		decoder.decode(session, IoBuffer.wrap(frame.array(), 0, 10), out);
		assertEquals(0, out.getMessageQueue().size());
		decoder.decode(session, IoBuffer.wrap(frame.array(), 10, frame.limit() - 10), out);
		Object[] msg = (Object[]) out.getMessageQueue().poll();
		assertEquals(2, msg[0]);
		assertEquals("2;1700000000000;站", msg[1]);
	}
}
