/*
 * Runs one of many small deferred actions, picked by the kind code given at construction, against
 * the two objects it carries. run() switches on kind and casts first and second to the types that
 * branch needs, so a wrong pairing fails with a ClassCastException when run, not when built. Many
 * branches are a single forwarding call. Larger ones parse an RTSP message (kind 6), tear down
 * state under locks (10, 26) or pass image-capture results to callbacks (16 to 22). There, kinds
 * 17 and 19 build new runners of kinds 22 and 21 and post them on the callback's executor.
 * Instances hold no mutable state, so each run depends only on the carried objects.
 */
package app.dispatch2;

import android.app.job.JobParameters;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallerInitializer;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.internal.InternalCallback;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.core.category.Category;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import g5.G1_2;
import g5.H1_2;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TaskRunner implements java.lang.Runnable {

	/**
	 * Picks the branch in run(). Values 0 to 28 each have a case; any other value falls to the
	 * default branch, which expects an s3.c_2 in first and a p0.i_2 in second.
	 */
	public final int kind;
	/**
	 * Payload for the chosen kind; its required type differs per case, e.g. a Context for kinds 0,
	 * 1, 8 and 15.
	 */
	public final Object first;
	public final Object second;

	public TaskRunner(int kind, Object first, Object second) {
		this.kind = kind;
		this.first = first;
		this.second = second;
	}

	/**
	 * Fixes kind to 7, the branch that writes data through the writer's output.
	 */
	public TaskRunner(E1.z_2 writer, byte[] data, C5.a0_2 segments) {
		this.kind = 0x7;
		this.first = writer;
		this.second = data;
	}

	/**
	 * Argument order differs from the first constructor: the context becomes first and the other
	 * object second, which matches the casts in kinds 0, 1, 8 and 15.
	 */
	public TaskRunner(Object second, Context context, int kind) {
		this.kind = kind;
		this.second = second;
		this.first = context;
	}

	/**
	 * Copies values from the seek info in second onto the holder in first. It then either reports
	 * duration and seekability through holder.g or calls holder.y(), depending on holder.U.
	 */
	private final void updateFromSeekInfo() {
		I1.Y_2 holder = (I1.Y_2) first;
		d2.b_2 metadata = holder.Q;
		Q1.D_2 seekInfo = (Q1.D_2) second;
		// When the holder's Q is set, the seek info is replaced by a new Q1.v_2 built from the
		// same constant that is compared against below.
		holder.Y = metadata == null ? seekInfo : new Q1.v_2(-9223372036854775807L);
		holder.Z = seekInfo.k();
		boolean prepared = holder.f0;
		int defaultType = 1;
		boolean unknownDuration;
		// The duration counts as unknown only when f0 is false and k() returns that constant. An
		// unprepared holder with that k() gets a0 true and b0 7; every other case gets a0 false
		// and b0 1.
		if (!prepared && seekInfo.k() == -9223372036854775807L) {
			unknownDuration = true;
		} else {
			unknownDuration = false;
		}
		holder.a0 = unknownDuration;
		holder.b0 = unknownDuration ? 7 : defaultType;
		if (holder.U) {
			long duration = holder.Z;
			boolean seekable = seekInfo.g();
			boolean durationUnknown = holder.a0;
			holder.g.x(duration, seekable, durationUnknown);
		} else {
			holder.y();
		}
	}

	/**
	 * If request.g is set, the image is closed and nothing is delivered. Otherwise the done-check
	 * runs, then request.a(), and an L.s_2 in mode 0 is posted on the callback's executor. Any
	 * throwable, including checked ones from close(), is rethrown unchecked.
	 */
	private final void handleFinalImage() {
		try {
			L.p_2 request = ((L.n_2) first).h;
			H1_2.g();
			boolean aborted = request.g;
			AutoCloseable image = (G.m0_2) second;
			if (aborted) {
				image.close();
			} else {
				// Kinds 17 and 19 make the same check with the same message before request.a();
				// the bitmap path in kind 18 skips it.
				F0.e_2.h("onImageCaptured() must be called before onFinalResult()", request.c.b.isDone());
				request.a();
				L.f_2 callback = request.a;
				L.s_2 delivery = new L.s_2(callback, image, 0);
				callback.c.execute(delivery);
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * Unlike kind 16, there is nothing to close when request.g is set, so the result is dropped.
	 * Otherwise a kind 22 runner is posted, so deliverFileResult runs on the callback's executor.
	 */
	private final void handleFinalFileResult() {
		L.p_2 request = ((L.n_2) first).h;
		H1_2.g();
		if (!request.g) {
			F0.e_2.h("onImageCaptured() must be called before onFinalResult()", request.c.b.isDone());
			request.a();
			L.f_2 callback = request.a;
			TaskRunner delivery = new TaskRunner(22, callback, (M3.g_2) second);
			callback.c.execute(delivery);
		}
	}

	/**
	 * Delivers the bitmap through L.s_2 in mode 1 on the callback's executor, without the
	 * done-check and request.a() that kinds 16, 17 and 19 perform.
	 */
	private final void handleBitmap() {
		L.p_2 request = ((L.n_2) first).h;
		H1_2.g();
		if (!request.g) {
			L.f_2 callback = request.a;
			L.s_2 delivery = new L.s_2(callback, (Bitmap) second, 1);
			callback.c.execute(delivery);
		}
	}

	private final void handleCaptureError() {
		L.p_2 request = ((L.n_2) first).h;
		H1_2.g();
		if (!request.g) {
			F0.e_2.h("onImageCaptured() must be called before onFinalResult()", request.c.b.isDone());
			request.a();
			G.f0_2 error = (G.f0_2) second;
			H1_2.g();
			L.f_2 callback = request.a;
			// Kind 21 makes deliverCaptureError run later on the callback's executor with this
			// error.
			TaskRunner delivery = new TaskRunner(21, callback, error);
			callback.c.execute(delivery);
		}
	}

	/**
	 * A null d target raises IllegalStateException rather than dropping the error; otherwise
	 * target.c and the error go to b8.E0_2.a.
	 */
	private final void deliverCaptureError() {
		s3.c_2 target = ((L.f_2) first).d;
		if (target == null) {
			throw new IllegalStateException("One and only one callback is allowed.");
		}
		G.f0_2 error = (G.f0_2) second;
		b8.E0_2.a((b8.a0_2) target.c, error);
	}

	/**
	 * Reads target.b as a File and passes its absolute path with target.c to b8.E0_2.b. The M3.g_2
	 * in second is only null-checked, not passed on.
	 */
	private final void deliverFileResult() {
		s3.c_2 target = ((L.f_2) first).d;
		Objects.requireNonNull(target);
		Objects.requireNonNull((M3.g_2) second);
		b8.E0_2.b(((File) target.b).getAbsolutePath(), (b8.a0_2) target.c);
	}

	/**
	 * Calls the supplier on the current thread and completes the completer with its value, or with
	 * the exception if a() throws. Only Exception is caught, so an Error escapes run().
	 */
	private final void completeFromSupplier() {
		q5.i_2 completer = (q5.i_2) second;
		L6.r_2 supplier = (L6.r_2) first;
		try {
			completer.b(supplier.a());
		} catch (Exception e) {
			completer.a(e);
		}
	}

	private final void forwardToListener() {
		((M.K_2) first).m().s().j((e1.F_2) second);
	}

	private final void forwardToChild() {
		((M.I_2) first).s().f((M.L_2) second);
	}

	private final void removeAndRelease() {
		M.Q_2 tracker = (M.Q_2) first;
		M.K_2 camera = (M.K_2) second;
		// Holding tracker.a keeps the removal and the emptiness test together with respect to
		// other code locking the same object.
		synchronized (tracker.a) {
			tracker.c.remove(camera);
			// the last removal completes and clears the pending release
			if (tracker.c.isEmpty()) {
				// getClass() acts as a null check on tracker.e. The completer is then completed
				// with null, and both e and d are cleared.
				tracker.e.getClass();
				tracker.e.b(null);
				tracker.e = null;
				tracker.d = null;
			}
		}
	}

	private final void deliverResult() {
		M.A0_2 receiver = (M.A0_2) second;
		M.c0_2 source = (M.c0_2) first;
		source.getClass();
		try {
			if (false) {
				throw (ExecutionException) null;
			}
			if (false) {
				throw (InterruptedException) null;
			}
			// Passes source.a.b to receiver.a. The catch sends an ExecutionException or
			// InterruptedException to receiver.onError.
			receiver.a(source.a.b);
		} catch (ExecutionException | InterruptedException e) {
			receiver.onError(e);
		}
	}

	private final void checkTermination() {
		M.g0_2 surface = (M.g0_2) first;
		String stackTrace = (String) second;
		surface.getClass();
		try {
			// Blocks until surface.e finishes. Normal completion logs through surface.e with the
			// decremented class-wide counter n and the value of m.
			surface.e.get();
			surface.e(M.g0_2.n.decrementAndGet(), "Surface terminated", M.g0_2.m.get());
			return;
		} catch (Exception e) {
			// Any failure logs the stack trace carried in second, then throws an
			// IllegalArgumentException giving the surface's closed flag and use count, read under
			// surface.a.
			B9.a_2.s("DeferrableSurface", "Unexpected surface termination for " + surface + "\nStack Trace:\n" + stackTrace);
			synchronized (surface.a) {
				Object[] formatArgs = new Object[3];
				Boolean closed = surface.c;
				int useCount = surface.b;
				formatArgs[0] = surface;
				formatArgs[1] = closed;
				formatArgs[2] = useCount;
				String message = String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
						formatArgs);
				throw new IllegalArgumentException(message, e);
			}
		}
	}

	@Override
	public final void run() {
		switch (kind) {
		case 0: {
			Context context = (Context) first;
			ClientLoader loader = (ClientLoader) second;
			try {
				int ignoredFlag = X3.g_2.a;
				e9.h_2.e(context, "context");
				Object ignoredInstance = s3.q_2.d;
				// Builds an s3.q_2 over an X3.e_2 for the context and reports it to the loader
				// twice: first as created, then as ready.
				X3.e_2 factory = new X3.e_2(context, 7);
				s3.q_2 client = new s3.q_2(factory);
				loader.onClientCreated(client);
				loader.onClientReady(client);
			} catch (Exception exp) {
				byte[] tagBytes = {};
				ClientLoader.decode(tagBytes, new byte[]{});
				Charset charset = StandardCharsets.UTF_8;
				new String(tagBytes, charset).intern();
				byte[] messageBytes = {};
				ClientLoader.decode(messageBytes, new byte[]{});
				new String(messageBytes, charset).intern();
				// release every waiter
				long count = ((CountDownLatch) loader.latch).getCount();
				long released = 0l;
				if (0l <= count) {
					do {
						((CountDownLatch) loader.latch).countDown();
						if (released == count) {
							break;
						}
						released += 0x1l;
					} while (true);
				}
			} finally {
				((ExecutorService) loader.executor).shutdown();
			}
			break;
		}
		case 1: {
			StartupTask task = (StartupTask) second;
			ComponentRegistry registry = task.registry;
			// Each non-null registered component is reset and reattached to the context before the
			// connection check.
			Iterator iterator = registry.components().iterator();
			Context context = (Context) first;
			while (iterator.hasNext()) {
				Component component = (Component) iterator.next();
				if (component != null) {
					component.reset();
					component.attach(context);
				}
			}
			Controller controller = registry.controller;
			Connection connection = controller.connection;
			// A connect job is queued only when the connection is missing or not open, so an open
			// connection is kept.
			if (connection == null || !connection.isOpen()) {
				controller.enqueue(Job.of(new ConnectAction(controller, context, 1)));
			}
			Binding binding = task.binding;
			Object parentOptions = ((Binding) binding.parent).options;
			Session session = (Session) binding.session;
			Tracker tracker = (Tracker) session.tracker;
			((Binding) binding.parent).getClass();
			s3.k_2 options = (s3.k_2) binding.options;
			boolean enabled = binding.enabled;
			// The entry combines the binding's session, that session's tracker, the binding's
			// options and its enabled flag, and is appended to the sink's items.
			SessionEntry entry = new SessionEntry(session, options, tracker, enabled);
			((EntrySink) binding.sink).items.add(entry);
			break;
		}
		case 2: {
			int ignoredFlag = JobInfoSchedulerService.a;
			((JobInfoSchedulerService) first).jobFinished((JobParameters) second, false);
			break;
		}
		case 3: {
			AWSMobileClient.a((AWSMobileClient) first, (InternalCallback) second);
			break;
		}
		case 4: {
			AWSMobileClient.b((AWSMobileClient) first, (Callback) second);
			break;
		}
		case 5: {
			((C7.b_2) first).b.c((ArrayList) second);
			break;
		}
		case 6: {
			s3.q_2 responseHandler = (s3.q_2) first;
			C5.H_2 lines = (C5.H_2) second;
			E1.n_2 client = (E1.n_2) responseHandler.c;
			client.getClass();
			Pattern requestLinePattern = E1.D_2.a;
			/* a status line starts a response to one of our requests */
			if (E1.D_2.b.matcher((CharSequence) lines.get(0)).matches()) {
				CharSequence statusLine = (CharSequence) lines.get(0);
				Matcher statusMatcher = E1.D_2.b.matcher(statusLine);
				o1.a_2.e(statusMatcher.matches());
				// status code
				String statusText = statusMatcher.group(1);
				statusText.getClass();
				int statusCode = Integer.parseInt(statusText);
				// headers end at the first empty line, the body follows
				int headerEnd = lines.indexOf("");
				o1.a_2.e(headerEnd > 0);
				List headerLines = lines.subList(1, headerEnd);
				t3.g_2 headersBuilder = new t3.g_2(5);
				headersBuilder.g(headerLines);
				E1.o_2 parsedHeaders = new E1.o_2(headersBuilder);
				String lineSeparator = E1.D_2.h;
				String body = new A.n_2(lineSeparator).w(lines.subList(headerEnd + 1, lines.size()));
				// handle response depending on request type
				B5.m response = new B5.m(statusCode, parsedHeaders, body);
				E1.o_2 headers = (E1.o_2) response.b;
				String cSeqText = headers.c("CSeq");
				o1.a_2.h(cSeqText);
				int cSeq = Integer.parseInt(cSeqText);
				// Responses are matched to pending requests by CSeq. An unknown CSeq is ignored,
				// and a matched entry is removed, so a repeated response is ignored too.
				E1.E_2 pendingRequest = (E1.E_2) E1.n_2.i(client).get(cSeq);
				if (pendingRequest != null) {
					E1.n_2.i(client).remove(cSeq);
					int responseCode = response.a;
					int method = pendingRequest.b;
					try {
						// 461 fails with E1.v_2 only for method 10 whose request Transport lacks
						// "TCP", else with E1.u_2. 301 and 302 follow Location. 401 calls r()
						// once, guarded by P. Every other code fails with E1.u_2 naming the method
						// and the code.
						if (responseCode != 200) {
							if (responseCode != 401) {
								if (responseCode == 461) {
									String message = E1.D_2.h(method) + " " + responseCode;
									String transport = pendingRequest.c.c("Transport");
									o1.a_2.h(transport);
									E1.n_2.g(client, method != 10 || transport.contains("TCP") ? new E1.u_2(message, 0) : new E1.v_2(message));
								} else {
									if (responseCode != 301 && responseCode != 302) {
										String message = E1.D_2.h(method) + " " + responseCode;
										E1.n_2.g(client, new E1.u_2(message, 0));
									} else {
										// N is reset to 0 unless it holds -1.
										if (client.N != -1) {
											client.N = 0;
										}
										String location = headers.c("Location");
										if (location == null) {
											client.a.A("Redirection without new location.", null);
										} else {
											Uri redirectUri = Uri.parse(location);
											client.h = E1.D_2.f(redirectUri);
											client.j = E1.D_2.d(redirectUri);
											E1.n_2.a(client).s(E1.n_2.b(client), client.k);
										}
									}
								}
							} else {
								if (client.j != null && !client.P) {
									headers.getClass();
									String authHeaderName = E1.o_2.b("WWW-Authenticate");
									C5.H_2 authHeaders = headers.a.d(authHeaderName);
									if (authHeaders.isEmpty()) {
										throw l1.G_2.b("Missing WWW-Authenticate header in a 401 response.", null);
									}
									// Each WWW-Authenticate value is parsed in turn, and the last
									// one is kept unless one whose a is 2 appears first, which
									// stops the scan.
									for (int index = 0; index < authHeaders.size(); index++) {
										client.M = E1.D_2.e((String) authHeaders.get(index));
										if (client.M.a == 2) {
											break;
										}
									}
									E1.n_2.a(client).r();
									client.P = true;
								} else {
									String message = E1.D_2.h(method) + " " + responseCode;
									E1.n_2.g(client, new E1.u_2(message, 0));
								}
							}
							return;
						}
						// On 200, methods 1, 3, 7, 8, 9, 11 and 12 need no further step, while 2,
						// 4, 5, 6 and 10 pass parsed results to responseHandler. Any other method
						// throws IllegalStateException, which the catch below does not handle.
						switch (method) {
							case 1:
							case 3:
							case 7:
							case 8:
							case 9:
							case 11:
							case 12:
								return;
							case 2: {
								E1.I_2 description = E1.J_2.a((String) response.c);
								responseHandler.w(new s3.c_2(5, headers, description));
								return;
							}
							case 4: {
								C5.a0_2 publicMethods = E1.D_2.b(headers.c("Public"));
								responseHandler.y(new A.t_2(publicMethods));
								return;
							}
							case 5: {
								responseHandler.z();
								return;
							}
							case 6: {
								String rangeText = headers.c("Range");
								E1.F_2 range = rangeText == null ? E1.F_2.c
										: E1.F_2.a(rangeText);
								C5.a0_2 trackInfos;
								try {
									String trackInfoText = headers.c("");
									trackInfos = trackInfoText == null ? C5.H_2.n()
											: E1.G_2.a(E1.n_2.b(client), trackInfoText);
								} catch (l1.G_2 parseError) {
									trackInfos = C5.H_2.n();
								}
								s3.c_2 playResult = new s3.c_2(
										range, trackInfos);
								responseHandler.A(playResult);
								return;
							}
							case 10: {
								String sessionText = headers.c("Session");
								String transport = headers.c("Transport");
								// Session and Transport are both required; a missing one throws
								// instead of producing a setup result.
								if (sessionText == null || transport == null) {
									throw l1.G_2.b("Missing mandatory session or transport header", null);
								}
								E1.C_2 sessionHeader = E1.D_2.c(sessionText);
								s3.k_2 setupResult = new s3.k_2(5, sessionHeader);
								responseHandler.B(setupResult);
								return;
							}
							default:
								throw new IllegalStateException();
						}
					} catch (l1.G_2 | IllegalArgumentException error) {
						E1.n_2.g(client, new E1.u_2(error));
						return;
					}
				}
				return;
			}
			/* a request line: the request is answered with 405 Method Not Allowed */
			CharSequence requestLine = (CharSequence) lines.get(0);
			Matcher requestMatcher = requestLinePattern.matcher(requestLine);
			o1.a_2.e(requestMatcher.matches());
			String methodName = requestMatcher.group(1);
			methodName.getClass();
			E1.D_2.a(methodName);
			String uriText = requestMatcher.group(2);
			uriText.getClass();
			Uri.parse(uriText);
			int headerEnd = lines.indexOf("");
			o1.a_2.e(headerEnd > 0);
			List headerLines = lines.subList(1, headerEnd);
			t3.g_2 headersBuilder = new t3.g_2(5);
			headersBuilder.g(headerLines);
			E1.o_2 requestHeaders = headersBuilder.l();
			String lineSeparator = E1.D_2.h;
			new A.n_2(lineSeparator).w(lines.subList(headerEnd + 1, lines.size()));
			String cSeqText = requestHeaders.c("CSeq");
			cSeqText.getClass();
			int cSeq = Integer.parseInt(cSeqText);
			B5.m sender = client.g;
			E1.n_2 owner = (E1.n_2) sender.c;
			String ownerName = owner.c;
			String ownerSession = owner.k;
			E1.o_2 replyHeaders = new t3.g_2(ownerName, cSeq, ownerSession).l();
			B5.m reply = new B5.m(405, replyHeaders, "");
			E1.o_2 headers = (E1.o_2) reply.b;
			o1.a_2.e(headers.c("CSeq") != null);
			C5.E_2 replyLines = new C5.E_2();
			int replyCode = reply.a;
			Integer boxedCode = replyCode;
			String reason;
			// replyCode is fixed at 405 here, so only "Method Not Allowed" is taken. The table
			// covers fourteen codes and throws IllegalArgumentException for any other.
			switch (replyCode) {
				case 200: {
					reason = "";
					break;
				}
				case 505: {
					reason = "RTSP Version Not Supported";
					break;
				}
				case 500: {
					reason = "Internal Server Error";
					break;
				}
				case 461: {
					reason = "Unsupported Transport";
					break;
				}
				case 457: {
					reason = "Invalid Range";
					break;
				}
				case 456: {
					reason = "Header Field Not Valid";
					break;
				}
				case 455: {
					reason = "Method Not Valid In This State";
					break;
				}
				case 454: {
					reason = "Session Not Found";
					break;
				}
				case 405: {
					reason = "Method Not Allowed";
					break;
				}
				case 404: {
					reason = "Not Found";
					break;
				}
				case 302: {
					reason = "Move Temporarily";
					break;
				}
				case 301: {
					reason = "Move Permanently";
					break;
				}
				case 401: {
					reason = "Unauthorized";
					break;
				}
				case 400: {
					reason = "Bad Request";
					break;
				}
				default: {
					throw new IllegalArgumentException();
				}
			}
			// The reply is laid out as the status line, one line per header value, an empty line
			// and then the body, and is sent through owner.i.
			replyLines.d(o1.s_2.o("", "", boxedCode, reason));
			C5.I_2 headerMap = headers.a();
			Iterator headerNames = headerMap.e().h_3();
			while (headerNames.hasNext()) {
				String headerName = (String) headerNames.next();
				C5.H_2 values = headerMap.d(headerName);
				for (int index = 0; index < values.size(); index++) {
					replyLines.d(o1.s_2.o("", headerName, values.get(index)));
				}
			}
			replyLines.d("");
			replyLines.d((String) reply.c);
			C5.a0_2 replyMessage = replyLines.h();
			owner.i.b(replyMessage);
			// sender.a is raised to at least cSeq + 1. With a at 4, an incoming CSeq 7 makes it 8,
			// while CSeq 2 leaves it at 4.
			sender.a = Math.max(sender.a, cSeq + 1);
			break;
		}
		case 7: {
			E1.z_2 writer = (E1.z_2) first;
			byte[] data = (byte[]) second;
			writer.getClass();
			// Write failures are caught here and do not escape run().
			try {
				writer.a.write(data);
			} catch (Exception writeError) {
				if (!writer.d.f) {
					s3.q_2 listener = writer.d.a;
				}
			}
			break;
		}
		case 8: {
			Amplify.a((Category) second, (Context) first);
			break;
		}
		case 9: {
			G1_2 observer = (G1_2) first;
			observer.getClass();
			((M.p0_2) second).d(observer);
			break;
		}
		case 10: {
			G.z_2 owner = (G.z_2) first;
			p0.i_2 completer = (p0.i_2) second;
			z.m manager = owner.g;
			E.a_2 registry = manager.b;
			// Under registry.a, the four collections are cleared and g is reset to 0 before
			// manager.j.g() runs.
			synchronized (registry.a) {
				registry.c.clear();
				registry.d.clear();
				registry.f.clear();
				registry.e.clear();
				registry.g = 0;
			}
			manager.j.g();
			// When owner.f is set, an executor of type G.r_2 is shut down under its lock, only if
			// it is still running, before f.quit(). The completer gets null whether or not f was
			// set.
			if (owner.f != null) {
				Executor executor = owner.d;
				if (executor instanceof G.r_2) {
					G.r_2 ownedExecutor = (G.r_2) executor;
					Object lock;
					lock = ownedExecutor.a;
					synchronized (lock) {
						if (!ownedExecutor.b.isShutdown()) {
							ownedExecutor.b.shutdown();
						}
					}
				}
				owner.f.quit();
			}
			completer.b(null);
			break;
		}
		case 11: {
			((G.z0_2) first).a();
			// second may be null; first may not.
			G.z0_2 other = (G.z0_2) second;
			if (other != null) {
				other.a();
			}
			break;
		}
		case 12: {
			G.r0_2 observer = (G.r0_2) first;
			observer.getClass();
			((M.p0_2) second).d(observer);
			break;
		}
		case 13: {
			((G.u0_2) first).b((G.J0_2) second);
			break;
		}
		case 14: {
			this.updateFromSeekInfo();
			break;
		}
		case 15: {
			((ProfileInstallerInitializer) second).getClass();
			Handler handler;
			// From API 28 the handler comes from I2.g_2.a; older releases use a plain Handler on
			// the main looper.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				handler = I2.g_2.a(Looper.getMainLooper());
			} else {
				Looper mainLooper = Looper.getMainLooper();
				handler = new Handler(mainLooper);
			}
			// Math.max(1000, 1) is always 1000, so delay falls in 0 to 999 and the I2.d_2 task
			// runs 5000 to 5999 ms after posting.
			int delay = new Random().nextInt(Math.max(1000, 1));
			Context context = (Context) first;
			handler.postDelayed(new I2.d_2(context, 0), (long) (delay + 5000));
			break;
		}
		case 16: {
			handleFinalImage();
			break;
		}
		case 17: {
			handleFinalFileResult();
			break;
		}
		case 18: {
			handleBitmap();
			break;
		}
		case 19: {
			handleCaptureError();
			break;
		}
		case 20: {
			((L.r_2) first).e.remove((L.p_2) second);
			break;
		}
		case 21: {
			deliverCaptureError();
			break;
		}
		case 22: {
			deliverFileResult();
			break;
		}
		case 23: {
			completeFromSupplier();
			break;
		}
		case 24: {
			forwardToListener();
			break;
		}
		case 25: {
			forwardToChild();
			break;
		}
		case 26: {
			removeAndRelease();
			break;
		}
		case 27: {
			deliverResult();
			break;
		}
		case 28: {
			checkTermination();
			break;
		}
		default: {
			// Reads the current value from the e1.E_2 held in first.b. It completes the completer
			// with value.a, or fails it with IllegalStateException when d() returns null.
			M.v0 value = (M.v0) ((e1.E_2) ((s3.c_2) first).b).d();
			p0.i_2 completer = (p0.i_2) second;
			if (value == null) {
				completer.d(new IllegalStateException("Observable has not yet been initialized with a value."));
			} else {
				completer.b(value.a);
			}
			break;
		}
		}
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site and the cast is erased, so the
		// original throwable is thrown as it is. The declared RuntimeException return only lets
		// callers write throw.
		throw (T) thrown;
	}
}
