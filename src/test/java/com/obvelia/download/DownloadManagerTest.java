/*
 * Runs DownloadManager against a local HttpServer that serves 5000 seeded random bytes. It checks
 * the states the listener hears, the Range headers the worker sends and the .part file left on
 * disk. The gate latch holds back /file's answer so a test can act while the task is CONNECT, and
 * cutAt breaks one answer midway to force an ERROR. awaitHeard polls heard while idling the main
 * looper, so the listener callbacks get to run.
 */
package com.obvelia.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	private final byte[] data = new byte[5000];
	/**
	 * Both lists are written from server or manager threads and read by the test thread, hence the
	 * copy-on-write lists.
	 */
	private final List<String> ranges = new CopyOnWriteArrayList<String>();
	private final List<DownloadState> heard = new CopyOnWriteArrayList<DownloadState>();
	/** The file server answers once this opens; until then the task stays CONNECT. */
	private volatile CountDownLatch gate = new CountDownLatch(0);
	/** When set, the file server sends only this many bytes of its answer. */
	private volatile int cutAt = -1;
	private HttpServer server;
	private String url;
	private DownloadManager manager;

	@Before
	public void setUp() throws IOException {
		// A fixed seed gives the same 5000 bytes on every run.
		new Random(7).nextBytes(data);
		// Port 0 lets the system pick a free port, read back into url below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Serves data from the Range's start, as "bytes=<from>-".
		server.createContext("/file", exchange -> {
			try {
				// gate starts with a count of 0, so this returns at once unless a test installs a
				// latch of 1. After 20 s the answer goes out anyway.
				gate.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			String range = exchange.getRequestHeaders().getFirst("Range");
			ranges.add(range);
			// Expects an open-ended header with no end number: "bytes=2048-" gives from = 2048.
			// The tests show the worker always sends a Range, even "bytes=0-".
			int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
			// From 0 the answer is a 200; from 2048 it is a 206 with 2952 bytes. From 5000, -1
			// tells HttpServer to send no body.
			exchange.sendResponseHeaders(from == 0 ? 200 : 206, from == data.length ? -1 : data.length - from);
			// Sends only the first cutAt bytes of the file and flushes them so the client receives
			// them. It then clears cutAt so the next request is served whole, and throws to drop
			// the connection.
			if (cutAt >= 0) {
				exchange.getResponseBody().write(data, 0, cutAt);
				exchange.getResponseBody().flush();
				cutAt = -1;
				throw new IOException("connection cut");
			}
			exchange.getResponseBody().write(data, from, data.length - from);
			exchange.close();
		});
		// Ignores the Range and always answers 200 with the whole file, as a server without range
		// support would.
		server.createContext("/whole", exchange -> {
			ranges.add(exchange.getRequestHeaders().getFirst("Range"));
			exchange.sendResponseHeaders(200, data.length);
			exchange.getResponseBody().write(data);
			exchange.close();
		});
		// Always 404, so the worker never gets any file bytes.
		server.createContext("/missing", exchange -> {
			ranges.add(exchange.getRequestHeaders().getFirst("Range"));
			exchange.sendResponseHeaders(404, 2);
			exchange.getResponseBody().write("no".getBytes());
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		manager = new DownloadManager(new DownloadListener() {
			@Override
			public void onTaskUpdated(DownloadTask task) {
				heard.add(task.getState());
			}
		});
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private DownloadTask task(String path) {
		// saveDir ends in a separator, as DownloadTask requires, because the worker appends the
		// file name directly.
		return new DownloadTask(url + path, folder.getRoot().getPath() + File.separator, "game.bin");
	}

	private File part() {
		return new File(folder.getRoot(), "game.bin.part");
	}

	/** Runs the listener on the manager's thread until it hears state. */
	private void awaitHeard(DownloadState state) throws InterruptedException {
		// Gives up after 2000 rounds of 10 ms, about 20 s; the assert below then reports what was
		// heard.
		for (int i = 0; i < 2000 && !heard.contains(state); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("heard " + heard + ", not " + state, heard.contains(state));
	}

	@Test
	public void downloadsTheFileIntoPart() throws Exception {
		gate = new CountDownLatch(1);
		DownloadTask task = task("/file");
		assertTrue(manager.addTask(task));
		awaitHeard(DownloadState.CONNECT);
		gate.countDown();
		awaitHeard(DownloadState.FINISHED);

		// The first update the listener hears is CONNECT; INITIAL is never reported.
		assertEquals(DownloadState.CONNECT, heard.get(0));
		assertEquals(Arrays.asList("bytes=0-"), ranges);
		assertEquals(data.length, task.getDownloadedSize());
		assertArrayEquals(data, Files.readAllBytes(part().toPath()));
	}

	@Test
	public void failedTaskAddedAgainResumesFromThePart() throws Exception {
		// The first answer breaks after 2048 bytes. reloads 3 leaves no retries (the missing-file
		// test shows 2 allows one), so the task goes straight to ERROR with a 2048-byte part on
		// disk.
		cutAt = 2048;
		DownloadTask task = task("/file");
		task.setReloads(3);
		manager.addTask(task);
		awaitHeard(DownloadState.ERROR);
		assertEquals(2048, part().length());

		// A new task object for the same file is accepted because the earlier one failed, and it
		// resumes from the part's length.
		assertTrue(manager.addTask(task("/file")));
		awaitHeard(DownloadState.FINISHED);
		assertEquals(Arrays.asList("bytes=0-", "bytes=2048-"), ranges);
		assertArrayEquals(data, Files.readAllBytes(part().toPath()));
	}

	/** A new task over a part on disk, answered from the Range by /file and whole by /whole. */
	@Test
	public void newTaskOverAPartEndsWithTheWholeFile() throws Exception {
		// /file answers 206 with the 2952 missing bytes; /whole answers 200 with all 5000. The
		// worker must append the first and replace with the second, since both rounds must end
		// with the same file.
		for (String path : Arrays.asList("/file", "/whole")) {
			heard.clear();
			// Each round starts from the same 2048-byte part, and heard is cleared so awaitHeard
			// waits for this round's FINISHED.
			Files.write(part().toPath(), Arrays.copyOf(data, 2048));
			DownloadTask task = task(path);
			task.setReloads(3);
			manager.addTask(task);
			awaitHeard(DownloadState.FINISHED);
			assertEquals(data.length, task.getTotalSize());
			assertArrayEquals(path, data, Files.readAllBytes(part().toPath()));
		}
		// Both rounds ask for the range from 2048, though /whole ignores it.
		assertEquals(Arrays.asList("bytes=2048-", "bytes=2048-"), ranges);
	}

	@Test
	public void missingFileEndsInErrorAfterTheRetries() throws Exception {
		DownloadTask task = task("/missing");
		task.setReloads(2);
		manager.addTask(task);
		awaitHeard(DownloadState.ERROR);
		// One retry was left, taken after 10 s.
		assertEquals(2, ranges.size());
		// reloads rose from 2 to 3 through the one retry, and the message carries the 404 code.
		assertEquals(3, task.getReloads());
		assertEquals("Error ResponseCode : 404", task.getMessage());
	}

	@Test
	public void onlyAPausedOrFailedTaskIsAddedAgain() throws Exception {
		gate = new CountDownLatch(1);
		DownloadTask task = task("/file");
		assertTrue(manager.addTask(task));
		awaitHeard(DownloadState.CONNECT);
		// Refused while the first task is still CONNECT, and refused again after it has FINISHED.
		assertFalse(manager.addTask(task("/file")));
		gate.countDown();
		awaitHeard(DownloadState.FINISHED);
		assertFalse(manager.addTask(task("/file")));

		heard.clear();
		// Only the old task's state is changed, yet the next addTask is accepted, so the manager
		// checks the task it already holds. The resumed request asks for bytes from 5000 and
		// receives no body.
		task.setState(DownloadState.PAUSE);
		assertTrue(manager.addTask(task("/file")));
		awaitHeard(DownloadState.FINISHED);
		assertEquals(Arrays.asList("bytes=0-", "bytes=5000-"), ranges);
	}
}
