/*
 * Routes many unrelated callbacks through one class. Each instance holds a kind code, a target and
 * a payload, and each interface method casts target and payload to the types its branch needs,
 * choosing a branch by kind when one method serves several roles. The run method returns a
 * CheckResult of three flags for device and app integrity checks, built mostly from negated
 * detection booleans, so a flag is true when its detection did not fire. The other methods read
 * queued events and their metadata from SQLite, start a picture capture, pick media tracks, record
 * remote-config fetch status and drive a realtime connection. Instances share no state beyond the
 * objects that target and payload refer to, so a kind that does not match the supplied target and
 * payload types fails with ClassCastException.
 */
package app.dispatch2

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.database.sqlite.SQLiteDatabase
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Debug
import android.os.SystemClock
import android.os.Trace
import android.provider.Settings
import android.util.Base64
import android.util.Log
import com.zallador.talsec_security.security.Natives
import com.google.firebase.FirebaseCommonRegistrar
import dalvik.system.DexClassLoader
import g5.c2_2
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Arrays
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONException
import org.json.JSONObject

/**
 * kind selects the branch in methods that serve several roles, such as run, C, a, c, d, g and k,
 * while target and payload are cast per branch. The same instance must therefore be built with
 * objects whose types match its kind.
 */
class MultiTaskDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?
) : SecurityCheck, D4.b_2, C4.g_2, p0.j_2, M.p0_2, L1.o_2, q5.c_2, q5.a_2, e6.d_2, q5.g_2, G.I0_2, Q.a_2 {

    /**
     * Collects up to config.b events for the given context and attaches metadata rows to them. It
     * runs the first query for the context's own priority, tops up from every other priority
     * value, then rebuilds each event that has metadata.
     */
    override fun apply_2(o2: Any?): Any? {
        val database = o2 as SQLiteDatabase
        val store = target as C4.i_2
        val config = store.d
        val limit = config.b
        val transportContext = payload as v4.i_2
        val events = store.i(database, transportContext, limit)
        // Values of s4.d_2 are walked in declaration order. The context's own priority is skipped
        // because the first query already covered it.
        for (priority in s4.d_2.values()) {
            if (priority != transportContext.c) {
                // The budget is taken from config.b again on every pass, not from the local limit.
                // For example, with config.b at 10 and 7 events returned so far, the next query
                // asks for at most 3.
                val remaining = config.b - events.size
                // Once the budget is used up, later priorities are not queried, so events from
                // lower positions in the enum can be left out.
                if (remaining <= 0) {
                    break
                }
                // The extra events are appended after the first batch, so the list keeps the order
                // of the priority walk.
                events.addAll(store.i(database, transportContext.b(priority), remaining))
            }
        }
        // Groups metadata by event id. Each event gets its own HashSet, so a repeated name/value
        // pair is stored once.
        val metadata = HashMap<Long, MutableSet<C4.h_2>>()
        // Writes the ids straight into the selection text, comma-separated. For ids 4 and 9 this
        // gives "event_id IN (4,9)", so the query passes no selection arguments.
        val builder = StringBuilder("event_id IN (")
        for (index in 0 until events.size) {
            builder.append((events[index] as C4.b_2).a)
            if (index < events.size - 1) {
                builder.append(',')
            }
        }
        builder.append(')')
        val cursor = database.query(
            "event_metadata", arrayOf("event_id", "name", "value"), builder.toString(),
            null, null, null, null
        )
        // The try/finally closes the cursor even if reading a row throws.
        try {
            while (cursor.moveToNext()) {
                val eventId = cursor.getLong(0)
                var entries = metadata[eventId]
                if (entries == null) {
                    entries = HashSet()
                    metadata[eventId] = entries
                }
                // Column 0 holds the event id, and columns 1 and 2 hold the name and value,
                // matching the projection order above.
                entries.add(C4.h_2(cursor.getString(1), cursor.getString(2)))
            }
        } finally {
            cursor.close()
        }
        // A ListIterator is used so set can replace an element in place, keeping each event at its
        // position.
        val iterator = events.listIterator()
        while (iterator.hasNext()) {
            val event = iterator.next() as C4.b_2
            // Events with no metadata rows are left exactly as the store returned them.
            if (!metadata.containsKey(event.a)) {
                continue
            }
            // A builder is taken from the event's payload, every stored name/value pair is applied
            // to it, and the result is built. The new C4.b_2 keeps the original id and event.b.
            val eventBuilder = event.c.c()
            val eventId = event.a
            for (entry in metadata[eventId]!!) {
                eventBuilder.a(entry.a, entry.b)
            }
            val rebuilt = eventBuilder.c()
            iterator.set(C4.b_2(eventId, event.b, rebuilt))
        }
        return events
    }

    /**
     * Reads two options from the first request's configuration and hands them, with the pipeline's
     * runner, to W.d_2 as a future. If either option is absent, g throws IllegalArgumentException
     * and the default of 100 or 0 is kept.
     */
    override fun apply(o2: Any?): G5.d_2 {
        val capture = target as M.b_2
        val requests = payload as ArrayList<*>
        // Only requests[0] is read. An empty payload list throws IndexOutOfBoundsException before
        // any capture starts.
        val captureConfig = (requests[0] as M.Y_2).b
        var quality: Any? = 100
        try {
            quality = captureConfig.g(M.Y_2.j)
        } catch (e: IllegalArgumentException) {
        }
        val jpegQuality = quality as Int
        val rotationConfig = (requests[0] as M.Y_2).b
        var rotation: Any? = 0
        try {
            rotation = rotationConfig.g(M.Y_2.i)
        } catch (e: IllegalArgumentException) {
        }
        val rotationDegrees = rotation as Int
        // Walks from the capture's d field through two casts to the u field. A null there means
        // the pipeline has not been set up.
        val pipeline = ((capture.d as P6.d_2).b as a0.e_2).u
        val future: G5.d_2
        if (pipeline != null) {
            val runner = pipeline.b as W.f_2
            future = Q.j_2.f(c2_2.f(W.d_2(runner, jpegQuality, rotationDegrees)))
        } else {
            val e = Exception("Failed to take picture: pipeline is not ready.")
            future = Q.l_2(1, e)
        }
        return future
    }

    /**
     * Collects emulator signals from Build fields, catalog lists, file probes and DeviceChecker
     * methods, and separately collects tamper and root signals. Each hit is sent to obj.report
     * under a key decoded by DeviceChecker.decode. The three booleans are negated into the
     * CheckResult.
     */
    private fun runDeviceChecks(): CheckResult {
        val obj = target as DeviceChecker
        var emulator = false

        val product = Build.PRODUCT
        // contains is a substring test, so a catalog entry matches anywhere inside the field. The
        // break means only the first matching entry per field is reported.
        for (element in Catalog.products) {
            if (product != null && product.contains(element)) {
                val byteArray = byteArrayOf()
                DeviceChecker.decode(byteArray, byteArrayOf())
                val key: String = byteArray.toString(Charsets.UTF_8).intern()
                obj.report(key, element)
                emulator = true
                break
            }
        }

        val manufacturer = Build.MANUFACTURER
        for (element in Catalog.manufacturers) {
            if (manufacturer.contains(element)) {
                val byteArray = byteArrayOf()
                DeviceChecker.decode(byteArray, byteArrayOf())
                val key: String = byteArray.toString(Charsets.UTF_8).intern()
                obj.report(key, element)
                emulator = true
                break
            }
        }

        val brand = Build.BRAND
        for (element in Catalog.brands) {
            if (brand.contains(element)) {
                val byteArray = byteArrayOf()
                DeviceChecker.decode(byteArray, byteArrayOf())
                val key: String = byteArray.toString(Charsets.UTF_8).intern()
                obj.report(key, element)
                emulator = true
                break
            }
        }

        val device = Build.DEVICE
        for (element in Catalog.devices) {
            if (device.contains(element)) {
                val byteArray = byteArrayOf()
                DeviceChecker.decode(byteArray, byteArrayOf())
                val key: String = byteArray.toString(Charsets.UTF_8).intern()
                obj.report(key, element)
                emulator = true
                break
            }
        }

        val model = Build.MODEL
        for (element in Catalog.models) {
            if (model.contains(element)) {
                val byteArray = byteArrayOf()
                DeviceChecker.decode(byteArray, byteArrayOf())
                val key: String = byteArray.toString(Charsets.UTF_8).intern()
                obj.report(key, element)
                emulator = true
                break
            }
        }

        val hardware = Build.HARDWARE
        for (element in Catalog.hardware) {
            if (hardware.contains(element)) {
                val byteArray = byteArrayOf()
                DeviceChecker.decode(byteArray, byteArrayOf())
                val key: String = byteArray.toString(Charsets.UTF_8).intern()
                obj.report(key, element)
                emulator = true
                break
            }
        }

        val fp = Build.FINGERPRINT
        for (element in Catalog.fingerprints) {
            if (fp.contains(element)) {
                val byteArray = byteArrayOf()
                DeviceChecker.decode(byteArray, byteArrayOf())
                val key: String = byteArray.toString(Charsets.UTF_8).intern()
                obj.report(key, element)
                emulator = true
                break
            }
        }

        // Only an existing directory counts; a plain file at the same path does not. A
        // SecurityException on one path skips just that entry, and the loop goes on to the next.
        for (element in Catalog.directories) {
            val candidate = File(element)
            try {
                if (candidate.exists() && candidate.isDirectory) {
                    val byteArray = byteArrayOf()
                    DeviceChecker.decode(byteArray, byteArrayOf())
                    val key: String = byteArray.toString(Charsets.UTF_8).intern()
                    val byteArray2 = byteArrayOf()
                    DeviceChecker.decode(byteArray2, byteArrayOf())
                    obj.report(key, byteArray2.toString(Charsets.UTF_8).intern())

                    emulator = true
                    break
                }
            } catch (se: SecurityException) {
            }
        }

        // Only the first ProbeMatch is used. Its description goes to report, and its non-null
        // fields are copied into a JSON object that is stored as a JsonDetail.
        val catalogProbeResults = ProbeList().find()
        if (catalogProbeResults.isNotEmpty()) {
            val byteArray = byteArrayOf()
            DeviceChecker.decode(byteArray, byteArrayOf())
            obj.report(
                byteArray.toString(Charsets.UTF_8).intern(),
                (catalogProbeResults[0] as ProbeMatch).description
            )

            val byteArray2 = byteArrayOf()
            DeviceChecker.decode(byteArray2, byteArrayOf())
            val detailName = byteArray2.toString(Charsets.UTF_8).intern()
            val value = catalogProbeResults[0] as ProbeMatch
            val saver = JSONObject()
            // the first failing put ends the filling
            try {
                // Each field is added only when it is non-null, under a key decoded by
                // ProbeMatch.decode, so absent fields are left out of the JSON.
                value.name?.let {
                    val keyName = byteArrayOf()
                    ProbeMatch.decode(keyName, byteArrayOf())
                    saver.put(keyName.toString(Charsets.UTF_8).intern(), it)
                }
                value.vendor?.let {
                    val keyName = byteArrayOf()
                    ProbeMatch.decode(keyName, byteArrayOf())
                    saver.put(keyName.toString(Charsets.UTF_8).intern(), it)
                }
                value.version?.let {
                    val keyName = byteArrayOf()
                    ProbeMatch.decode(keyName, byteArrayOf())
                    saver.put(keyName.toString(Charsets.UTF_8).intern(), it)
                }
                value.type?.let {
                    val keyName = byteArrayOf()
                    ProbeMatch.decode(keyName, byteArrayOf())
                    saver.put(keyName.toString(Charsets.UTF_8).intern(), it)
                }
                value.path?.let {
                    val keyName = byteArrayOf()
                    ProbeMatch.decode(keyName, byteArrayOf())
                    saver.put(keyName.toString(Charsets.UTF_8).intern(), it)
                }
                value.source?.let {
                    val keyName = byteArrayOf()
                    ProbeMatch.decode(keyName, byteArrayOf())
                    saver.put(keyName.toString(Charsets.UTF_8).intern(), it)
                }
                value.details?.let {
                    val keyName = byteArrayOf()
                    ProbeMatch.decode(keyName, byteArrayOf())
                    saver.put(keyName.toString(Charsets.UTF_8).intern(), it)
                }
                value.extra?.let {
                    val keyName = byteArrayOf()
                    ProbeMatch.decode(keyName, byteArrayOf())
                    saver.put(keyName.toString(Charsets.UTF_8).intern(), it)
                }
            } catch (ex: JSONException) {
            }

            // The detail is added even when a put failed partway, so it may hold only the fields
            // placed before the failure.
            obj.jsonDetails.add(JsonDetail(saver, detailName))
            emulator = true
        }

        // BOARD, BOOTLOADER and SERIAL are null-checked and lowercased with Locale.ENGLISH. This
        // keeps the substring test independent of the device locale; the Turkish dotless i is one
        // case it avoids.
        val buildCompatCopy = Build.BOARD
        if (buildCompatCopy != null) {
            val buildCompatCopyResult = buildCompatCopy.lowercase(Locale.ENGLISH)
            val byteArray = byteArrayOf()
            DeviceChecker.decode(byteArray, byteArrayOf())
            if (buildCompatCopyResult.contains(byteArray.toString(Charsets.UTF_8).intern())) {
                val byteArray2 = byteArrayOf()
                DeviceChecker.decode(byteArray2, byteArrayOf())
                val key: String = byteArray2.toString(Charsets.UTF_8).intern()

                val byteArray3 = byteArrayOf()
                DeviceChecker.decode(byteArray3, byteArrayOf())
                obj.report(key, byteArray3.toString(Charsets.UTF_8).intern())
                emulator = true
            }
        }

        val bootloader = Build.BOOTLOADER
        if (bootloader != null) {
            val bootloaderResult = bootloader.lowercase(Locale.ENGLISH)
            val byteArray = byteArrayOf()
            DeviceChecker.decode(byteArray, byteArrayOf())
            if (bootloaderResult.contains(byteArray.toString(Charsets.UTF_8).intern())) {
                val byteArray2 = byteArrayOf()
                DeviceChecker.decode(byteArray2, byteArrayOf())
                val key: String = byteArray2.toString(Charsets.UTF_8).intern()

                val byteArray3 = byteArrayOf()
                DeviceChecker.decode(byteArray3, byteArrayOf())
                obj.report(key, byteArray3.toString(Charsets.UTF_8).intern())
                emulator = true
            }
        }

        val buildSerial = Build.SERIAL
        if (buildSerial != null) {
            val buildSerialResult = buildSerial.lowercase(Locale.ENGLISH)
            val byteArray = byteArrayOf()
            DeviceChecker.decode(byteArray, byteArrayOf())
            if (buildSerialResult.contains(byteArray.toString(Charsets.UTF_8).intern())) {
                val byteArray2 = byteArrayOf()
                DeviceChecker.decode(byteArray2, byteArrayOf())
                val key: String = byteArray2.toString(Charsets.UTF_8).intern()

                val byteArray3 = byteArrayOf()
                DeviceChecker.decode(byteArray3, byteArrayOf())
                obj.report(key, byteArray3.toString(Charsets.UTF_8).intern())
                emulator = true
            }
        }

        // Kotlin's Boolean or does not short-circuit. checkValues and every checkEmulator method
        // therefore run and can report, even when emulator is already true.
        val byteArray4 = byteArrayOf()
        DeviceChecker.decode(byteArray4, byteArrayOf())
        val valuesName = byteArray4.toString(Charsets.UTF_8).intern()
        val values = Catalog.propertyValues
        val byteArray5 = byteArrayOf()
        DeviceChecker.decode(byteArray5, byteArrayOf())
        emulator = emulator or obj.checkValues(
            valuesName,
            values,
            byteArray5.toString(Charsets.UTF_8).intern(),
            false
        ) or obj.checkEmulatorFiles() or obj.checkEmulatorProperties() or obj.checkEmulatorServices()

        // The tamper flag comes only from checkWithContext, which receives the payload as the
        // Context.
        val tamper = obj.checkWithContext(payload as Context)
        val baseIndicators = obj.checkBaseIndicators()
        val byteArray6 = byteArrayOf()
        DeviceChecker.decode(byteArray6, byteArrayOf())
        val mode = byteArray6.toString(Charsets.UTF_8).intern()
        val byteArray7 = byteArrayOf()
        DeviceChecker.decode(byteArray7, byteArrayOf())
        // When the decoded mode string equals the second decoded string, the extended root checks
        // run in addition to checkBaseIndicators. Otherwise only the base result is used. The
        // non-short-circuit or runs every extended check.
        val root = if (mode == byteArray7.toString(Charsets.UTF_8).intern()) {
            baseIndicators or obj.checkExtendedFiles() or obj.checkExtendedPackages() or
                obj.checkExtendedProperties() or obj.checkExtendedMounts() or obj.checkExtendedProcesses()
        } else {
            baseIndicators
        }

        return CheckResult(!emulator, !tamper, !root)
    }

    /**
     * Combines three hook-detection stages and an optional fourth. The stages are:
     * installed-package and native-flag checks; loading a class from a file and calling one of its
     * methods; and scanning the stack trace of a thrown exception for known class and method
     * names. The markers are compared by identity, so only which array object a variable refers to
     * matters, not its bytes.
     */
    private fun runProbeChecks(): CheckResult {
        val obj = target as ProbeGuard
        val hookClassName = ProbeGuard.hookClassName
        val context = payload as Context
        val pm = context.packageManager
        // The two package names are revealed from stored bytes on every call. Their order matters
        // because index 0 and index 1 get different report prefixes below.
        val packages =
            ArrayList<String>(2).apply {
                this.add(
                    ProbeGuard.reveal(ProbeGuard.firstPackageName).toString(
                        Charsets.UTF_8
                    )
                )
                this.add(
                    ProbeGuard.reveal(ProbeGuard.secondPackageName).toString(
                        Charsets.UTF_8
                    )
                )
            }
        val cleanMarker = ProbeGuard.cleanMarker
        val detectedMarker = ProbeGuard.detectedMarker
        var packageMarker = cleanMarker
        // pending starts at 1 and is set to 0 once a package is found. It is then toggled inside
        // the second branch.
        var pending = 1
        for (i in 0 until packages.size) {
            try {
                // API 33 and later take the ApplicationInfoFlags overload, and older releases take
                // the int flags overload with 0. A missing package throws NameNotFoundException,
                // which skips that name.
                val applicationInfo: ApplicationInfo? =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) pm.getApplicationInfo(
                        packages[i],
                        Api33Flags.applicationInfoFlags()
                    )
                    else pm.getApplicationInfo(packages[i], 0)

                if (applicationInfo != null) {
                    val keyBytes = byteArrayOf(86, 87, 30, -40, 117, -108, -17, 113, 8, 87, 110, 59, 55, 75, 40)
                    ProbeGuard.decode(keyBytes, byteArrayOf())
                    val key = keyBytes.toString(Charsets.UTF_8).intern()
                    val builder = StringBuilder()
                    // The report text is a decoded prefix chosen by package index, followed by a
                    // shared decoded suffix.
                    val prefix = if (i == 0) {
                        val prefixBytes = byteArrayOf(98, -87, 69, 109, -47, 90)
                        ProbeGuard.decode(prefixBytes, byteArrayOf())
                        prefixBytes.toString(Charsets.UTF_8)
                    } else {
                        val prefixBytes = byteArrayOf(-95, 23, 6, -12, -98, -97, 80, -126, 65)
                        ProbeGuard.decode(prefixBytes, byteArrayOf())
                        prefixBytes.toString(Charsets.UTF_8)
                    }
                    val builder1 = builder.append(prefix.intern())
                    val suffixBytes = byteArrayOf(
                        -23, 57, -44, -18, 114, -89, -71, -75, 20, 103,
                        -28, -20, 109, -54, -51, 64, 126, -28, 73, 59
                    )
                    ProbeGuard.decode(suffixBytes, byteArrayOf())
                    obj.report(key, builder1.append(suffixBytes.toString(Charsets.UTF_8).intern()).toString())
                    pending = 0
                }

                if (applicationInfo != null && packages.contains(applicationInfo.packageName)) {
                    var nextInt: Int
                    do {
                        nextInt = Random().nextInt(cleanMarker.size)
                    } while ((nextInt <= 0 || pending != 0) && pending == 0)
                    pending = pending xor 1
                    // A found package whose reported name is in the list switches packageMarker to
                    // the detected array, and packageDetected below becomes true.
                    packageMarker = detectedMarker
                }
            } catch (nf: PackageManager.NameNotFoundException) {
            }
        }
        // This is a reference comparison. It is true only when packageMarker was reassigned,
        // whatever the two arrays contain.
        val packageDetected = cleanMarker !== packageMarker

        // Two values drawn from g9.d_2.a pass through Q8.h_2.G. The same pair is handed to
        // natives.f and to parseNativeFlag, so both sides work on matching inputs.
        val random = g9.d_2.a
        val first = Q8.h_2.G(random.c())
        val second = Q8.h_2.G(random.c())
        val natives = Natives.a
        val nativeFlags = natives.f(first, second)
        val tagBytes = byteArrayOf()
        ProbeGuard.decode(tagBytes, byteArrayOf())
        val nativeResult = obj.parseNativeFlag(nativeFlags, first, second, tagBytes.toString(Charsets.UTF_8).intern())
        var nativeDetection = false
        // Comparing to true means a null or false result counts as not detected.
        if (nativeResult == true) {
            val byteArray = byteArrayOf()
            ProbeGuard.decode(byteArray, byteArrayOf())
            val key = byteArray.toString(Charsets.UTF_8).intern()
            val byteArray2 = byteArrayOf()
            ProbeGuard.decode(byteArray2, byteArrayOf())
            obj.report(key, byteArray2.toString(Charsets.UTF_8).intern())
            nativeDetection = true
        }

        val packer1 = nativeDetection or packageDetected

        // When the decoded path exists, the file is loaded with DexClassLoader. Its optimized
        // output goes to an app-private directory from getDir, and the system class loader is the
        // parent. The named class's static no-argument method is then called. A non-null return is
        // reported and marks detection, and any exception is logged and treated as clean.
        val loaderMarker: ByteArray = try {
            val pathBytes = byteArrayOf(
                15, 26, -18, 20, 11, 114, -1, 11, -87, 15, -68, -94, 74, -77, 4, -102, 54,
                33, 73, -58, -2, 50, -48, 4, 16, -58, 28, 119, -8, 70, 62, 90, -42, -15
            )
            ProbeGuard.decode(pathBytes, byteArrayOf())
            val file = File(pathBytes.toString(Charsets.UTF_8).intern())
            if (!file.exists()) {
                cleanMarker
            } else {
                val dirBytes = byteArrayOf(51, -1, 22)
                ProbeGuard.decode(dirBytes, byteArrayOf())
                val dir = context.getDir(dirBytes.toString(Charsets.UTF_8).intern(), 0)
                val loader: ClassLoader =
                    DexClassLoader(file.path, dir.path, null, ClassLoader.getSystemClassLoader())
                val hookClass = loader.loadClass(ProbeGuard.reveal(hookClassName).toString(Charsets.UTF_8))
                val methodBytes = byteArrayOf(7, 3, 38, -29, -73, -127, -94, -14, -67, -75, -68, 46, 5, 76, -19, 5)
                ProbeGuard.decode(methodBytes, byteArrayOf())
                val declaredMethod = hookClass.getDeclaredMethod(methodBytes.toString(Charsets.UTF_8).intern())
                // setAccessible lets the reflective call reach a method that is not public.
                if (!declaredMethod.isAccessible) {
                    declaredMethod.isAccessible = true
                }
                if (declaredMethod.invoke(null) == null) {
                    cleanMarker
                } else {
                    val keyBytes = byteArrayOf(
                        15, -127, 111, 58, 38, -16, -50, 76, 75, -24, 9, -31,
                        55, -101, 77, 36, -6, 4, -33, -1, 90, 28, -83, 72
                    )
                    ProbeGuard.decode(keyBytes, byteArrayOf())
                    val key = keyBytes.toString(Charsets.UTF_8).intern()
                    val prefixBytes = byteArrayOf(
                        100, -2, 124, -123, 27, 93, 111, 5, 39, 13, -78,
                        3, 127, 112, -72, 87, -3, -72, -105, 50, -74
                    )
                    ProbeGuard.decode(prefixBytes, byteArrayOf())
                    // The method is invoked a second time to build the report text. If that second
                    // call returns null, the !! throws, and the catch below maps it to clean.
                    obj.report(key, prefixBytes.toString(Charsets.UTF_8).intern() + declaredMethod.invoke(null)!!.toString())
                    detectedMarker
                }
            }
        } catch (e: Exception) {
            val byteArray = byteArrayOf()
            ProbeGuard.decode(byteArray, byteArrayOf())
            ProbeGuard.logError(byteArray.toString(Charsets.UTF_8).intern(), e)
            cleanMarker
        }

        // The tamper flag is true when the package or native stage fired, or when the loader stage
        // returned the detected array.
        val tamper = packer1 or (loaderMarker === detectedMarker)

        // the index may fall outside the array; the stack trace of that failure is then inspected
        val stackMarker: ByteArray = try {
            // The index is computed from the two array sizes. With both arrays of size 3, for
            // example, it is 3 + 1 - 9 = -5, which throws ArrayIndexOutOfBoundsException and leads
            // into the catch branch.
            val magic = cleanMarker[detectedMarker.size + 1 - cleanMarker.size * detectedMarker.size]
            byteArrayOf(magic, magic, magic)
        } catch (exception: Exception) {
            // The catch branch walks every frame of the exception's stack trace. Any of the rules
            // below can set marker to the detected array, and later frames cannot reset it.
            val elements = exception.stackTrace
            var marker = cleanMarker
            var currentCount = 0
            for (element in elements) {
                // Because && short-circuits, currentCount rises only on frames of the caller
                // class. The report fires when such a frame is seen for the second time.
                if (element.className == ProbeGuard.reveal(ProbeGuard.callerClassName).toString(Charsets.UTF_8) &&
                    ++currentCount == 2
                ) {
                    val byteArray = byteArrayOf()
                    ProbeGuard.decode(byteArray, byteArrayOf())
                    val key = byteArray.toString(Charsets.UTF_8).intern()
                    val byteArray2 = byteArrayOf()
                    ProbeGuard.decode(byteArray2, byteArrayOf())
                    obj.report(key, byteArray2.toString(Charsets.UTF_8).intern())
                    marker = detectedMarker
                }

                if (element.className == ProbeGuard.reveal(ProbeGuard.targetClassName).toString(Charsets.UTF_8)) {
                    if (element.methodName == ProbeGuard.reveal(ProbeGuard.targetMethodName).toString(Charsets.UTF_8)) {
                        val byteArray = byteArrayOf()
                        ProbeGuard.decode(byteArray, byteArrayOf())
                        val key = byteArray.toString(Charsets.UTF_8).intern()
                        val byteArray2 = byteArrayOf()
                        ProbeGuard.decode(byteArray2, byteArrayOf())
                        obj.report(key, byteArray2.toString(Charsets.UTF_8).intern())
                        marker = detectedMarker
                    }
                }

                // These two checks look for frames of the same hook class but with different
                // method names. Either match reports and marks detection.
                if (element.className == ProbeGuard.reveal(hookClassName).toString(Charsets.UTF_8)) {
                    if (element.methodName == ProbeGuard.reveal(ProbeGuard.hookMethodName).toString(Charsets.UTF_8)) {
                        val byteArray = byteArrayOf()
                        ProbeGuard.decode(byteArray, byteArrayOf())
                        val key = byteArray.toString(Charsets.UTF_8).intern()
                        val byteArray2 = byteArrayOf()
                        ProbeGuard.decode(byteArray2, byteArrayOf())
                        obj.report(key, byteArray2.toString(Charsets.UTF_8).intern())
                        marker = detectedMarker
                    }
                }

                if (element.className == ProbeGuard.reveal(hookClassName).toString(Charsets.UTF_8)) {
                    if (element.methodName == ProbeGuard.reveal(ProbeGuard.secondHookMethodName).toString(Charsets.UTF_8)) {
                        val byteArray = byteArrayOf()
                        ProbeGuard.decode(byteArray, byteArrayOf())
                        val key = byteArray.toString(Charsets.UTF_8).intern()
                        val byteArray2 = byteArrayOf()
                        ProbeGuard.decode(byteArray2, byteArrayOf())
                        obj.report(key, byteArray2.toString(Charsets.UTF_8).intern())
                        marker = detectedMarker
                    }
                }
            }
            marker
        }

        // zygoteNativeDetection is true if the stack scan, a direct identity test of the two
        // markers, or obj.selfCheckMarker points at the detected array.
        val zygoteNativeDetection = (stackMarker === detectedMarker) or (cleanMarker === detectedMarker) or
            (obj.selfCheckMarker() === detectedMarker)

        val byteArray34 = byteArrayOf()
        ProbeGuard.decode(byteArray34, byteArrayOf())
        val type = byteArray34.toString(Charsets.UTF_8).intern()
        val byteArray35 = byteArrayOf()
        ProbeGuard.decode(byteArray35, byteArrayOf())
        val hooked: Boolean
        // The extended hook checks run only when the two decoded strings are equal; otherwise
        // hooked stays false.
        if (type == byteArray35.toString(Charsets.UTF_8).intern()) {
            val hookState = obj.checkHookState()
            val random2 = g9.d_2.a
            val third = Q8.h_2.G(random2.c())
            val fourth = Q8.h_2.G(random2.c())
            // A fresh random pair is drawn for natives.o, and the same pair is passed to
            // parseNativeValues. A non-null, non-empty list is reported as a whole and counts as
            // found.
            val nativeValues = natives.o(third, fourth)
            val valuesTag = byteArrayOf()
            ProbeGuard.decode(valuesTag, byteArrayOf())
            val result = obj.parseNativeValues(nativeValues, third, fourth, valuesTag.toString(Charsets.UTF_8).intern())
            var valuesFound = false
            if (result != null && result.isNotEmpty()) {
                obj.reportValues(result)
                valuesFound = true
            }
            hooked = hookState or valuesFound or obj.checkHookFiles()
        } else {
            hooked = false
        }

        return CheckResult(!tamper, !zygoteNativeDetection, !hooked)
    }

    /**
     * Checks the app's signing signature against configured hashes and its package name against
     * configured names. It also compares native package and signature results, and optionally
     * checks the installer. The tracker records the signature-check state before and after.
     */
    private fun runSignatureChecks(): CheckResult {
        val context = payload as Context
        val obj = target as AppSignatureChecker
        val tracker = obj.tracker
        // SIGNATURE_CHECKED is set to false first. The code shown does not set it back to true.
        tracker.update(CheckKey.SIGNATURE_CHECKED, false)
        // GET_SIGNATURES returns the signer list of the running package. A NameNotFoundException
        // gives an empty array, which the empty-signature branch then reports.
        val signatures: Array<Signature> = try {
            val packageName = context.packageName
            context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures!!
        } catch (e: PackageManager.NameNotFoundException) {
            emptyArray()
        }
        val config = obj.config
        // The labeled run block returns false only when exactly one signature exists and its hash
        // equals an entry in config.signatureHashes. Every other path reports something and ends
        // with true.
        val signatureMismatch: Boolean = run check@{
            if (signatures.isEmpty()) {
                val byteArray16 = byteArrayOf()
                AppSignatureChecker.decode(byteArray16, byteArrayOf())
                val key = byteArray16.toString(Charsets.UTF_8).intern()
                val byteArray17 = byteArrayOf()
                AppSignatureChecker.decode(byteArray17, byteArrayOf())
                obj.report(key, byteArray17.toString(Charsets.UTF_8).intern())
            } else if (signatures.size == 1) {
                val signature = signatures[0]
                try {
                    // A SignatureReadException is reported with its message. Control then falls
                    // through to the mismatch reporting below instead of leaving the block.
                    val apkSignatureData = AppSignatureChecker.signatureHash(signature)
                    for (element in config.signatureHashes as Array<String>) {
                        if (element == apkSignatureData) {
                            return@check false
                        }
                    }
                } catch (a2: SignatureReadException) {
                    val byteArray10 = byteArrayOf()
                    AppSignatureChecker.decode(byteArray10, byteArrayOf())
                    obj.report(byteArray10.toString(Charsets.UTF_8).intern(), a2.message)
                }

                // When no configured hash matched, the actual hash and certificate of the
                // signature are reported. Any failure while doing so is reported by message, and
                // the result stays true.
                try {
                    val byteArray10 = byteArrayOf()
                    AppSignatureChecker.decode(byteArray10, byteArrayOf())
                    obj.report(byteArray10.toString(Charsets.UTF_8).intern(), AppSignatureChecker.signatureHash(signatures[0]))
                    val byteArray11 = byteArrayOf()
                    AppSignatureChecker.decode(byteArray11, byteArrayOf())
                    obj.reportCertificate(
                        byteArray11.toString(Charsets.UTF_8).intern(),
                        AppSignatureChecker.certificateOf(signatures[0])
                    )
                } catch (ex: java.lang.Exception) {
                    val byteArray12 = byteArrayOf()
                    AppSignatureChecker.decode(byteArray12, byteArrayOf())
                    obj.report(byteArray12.toString(Charsets.UTF_8).intern(), ex.message)
                }
            } else {
                val byteArray10 = byteArrayOf()
                AppSignatureChecker.decode(byteArray10, byteArrayOf())
                val manipulatedSignaturesStr = byteArray10.toString(Charsets.UTF_8).intern()

                val byteArray101 = byteArrayOf()
                AppSignatureChecker.decode(byteArray101, byteArrayOf())
                val manipulatedSignaturesStr2 = byteArray101.toString(Charsets.UTF_8).intern()

                obj.report(manipulatedSignaturesStr, manipulatedSignaturesStr2)
            }
            true
        }
        tracker.update(CheckKey.SIGNATURE_TAMPERED, signatureMismatch)

        val pkgString = context.packageName
        val storeStrings2 = config.packageNames as Array<String>
        // installer starts true and becomes false only when context.packageName equals an entry of
        // config.packageNames. An empty list therefore always leaves it true and reports the
        // package name.
        var installer = true
        for (element in storeStrings2) {
            if (element == pkgString) {
                installer = false
                break
            }
        }
        if (installer) {
            val byteArray11 = byteArrayOf()
            AppSignatureChecker.decode(byteArray11, byteArrayOf())
            obj.report(byteArray11.toString(Charsets.UTF_8).intern(), context.packageName)
        }
        val packageMismatch = installer or signatureMismatch

        val random = g9.d_2.a
        val first = Q8.h_2.G(random.c())
        val second = Q8.h_2.G(random.c())
        val natives = Natives.a
        // The configured names are encoded with the random pair and given to natives.h.
        // parseNativeString gets the same pair, and a non-null result is reported and counts as a
        // native mismatch.
        val packageData = natives.h(
            context,
            BaseCheck.encodeStrings(config.packageNames as Array<String>, first, second),
            first,
            second
        )
        val byteArray17 = byteArrayOf()
        AppSignatureChecker.decode(byteArray17, byteArrayOf())
        val packageResult = obj.parseNativeString(packageData, first, second, byteArray17.toString(Charsets.UTF_8).intern())
        var nativeMismatch = false
        if (packageResult != null) {
            val byteArray18 = byteArrayOf()
            AppSignatureChecker.decode(byteArray18, byteArrayOf())
            obj.report(byteArray18.toString(Charsets.UTF_8).intern(), packageResult)
            nativeMismatch = true
        }

        // checksum and mask come from new draws. checksum is reassigned below as the XOR of the
        // returned bytes is folded into it.
        var checksum = Q8.h_2.G(random.c())
        val mask = Q8.h_2.G(random.c())
        val nativeObjectStorage = natives.j(
            context,
            BaseCheck.encodeStrings(config.signatureHashes as Array<String>, checksum, mask),
            checksum,
            mask
        )

        val byteArray69 = byteArrayOf()
        AppSignatureChecker.decode(byteArray69, byteArrayOf())
        val sigFailed = byteArray69.toString(Charsets.UTF_8).intern()

        val outData: ByteArray?

        if (nativeObjectStorage == null) {
            obj.reportError(sigFailed, "nativeApiNullDetected")
            outData = null
        } else {
            // Each byte of the native result is XORed with mask before use. With mask 0x5A, a
            // stored byte 0x5B becomes 0x01.
            val resData = ArrayList<Byte>(nativeObjectStorage.size)
            for (element in nativeObjectStorage) {
                resData.add((element.toInt() xor mask.toInt()).toByte())
            }
            // the last byte carries a checksum over the others
            val ed = Q8.j_2.R(Q8.j_2.J(resData))
            val dmgr = (Q8.j_2.O(resData) as Number).toByte()

            // For results longer than one byte, each byte of ed is XORed into checksum. For
            // example, checksum 0x10 with ed bytes 0x01 and 0x02 becomes 0x13, which must equal
            // dmgr.
            if (nativeObjectStorage.size != 1) {
                for (element in ed) {
                    checksum = (checksum.toInt() xor element.toInt()).toByte()
                }
            }

            // The branches are tested in order. A checksum mismatch comes first, then a match with
            // hookedResult. Any result other than errorResult is kept unless it equals
            // emptyResult, and errorResult itself is reported. Only the kept case yields data.
            outData = when {
                dmgr != checksum -> {
                    obj.reportError(sigFailed, "nativeApiExternHookDetected")
                    null
                }
                Arrays.equals(ed, obj.hookedResult) -> {
                    obj.reportError(sigFailed, "nativeApiHookDetected")
                    null
                }
                !Arrays.equals(ed, obj.errorResult) -> {
                    if (Arrays.equals(ed, obj.emptyResult)) null else ed
                }
                else -> {
                    obj.reportError(sigFailed, "nativeApiErrorDetected")
                    null
                }
            }
        }

        // The kept bytes are hashed with SHA-256 and Base64-encoded without line breaks. If
        // hashing throws, the let block returns null and nothing is reported for it.
        val whitelistedObjBytes = outData?.let { bytes ->
            val digest: String = try {
                val instance = MessageDigest.getInstance("SHA-256")
                val hashed = instance.digest(bytes)
                Base64.encodeToString(hashed, Base64.NO_WRAP)
            } catch (e: java.lang.Exception) {
                return@let null
            }

            // A certificate parse failure still yields a P8.d_2 with the digest and a null
            // certificate, so the digest is reported either way.
            try {
                val certificate = ByteArrayInputStream(bytes).use { str ->
                    val certP6 = CertificateFactory.getInstance("")
                    certP6.generateCertificate(str) as X509Certificate
                }
                P8.d_2(digest, certificate)
            } catch (exception: java.lang.Exception) {
                P8.d_2(digest, null)
            }
        }

        var certificateReported = false
        if (whitelistedObjBytes != null) {
            val hashValue = whitelistedObjBytes.a
            if (hashValue != null) {
                val tag = byteArrayOf()
                AppSignatureChecker.decode(tag, byteArrayOf())
                obj.report(tag.toString(Charsets.UTF_8).intern(), hashValue as String)
            }
            val certificateValue = whitelistedObjBytes.b
            if (certificateValue != null) {
                val tagRes = byteArrayOf()
                AppSignatureChecker.decode(tagRes, byteArrayOf())
                obj.reportCertificate(tagRes.toString(Charsets.UTF_8).intern(), certificateValue as X509Certificate)
            }
            // certificateReported becomes true whenever native data was kept, even if both parts
            // turned out null.
            certificateReported = true
        }
        val nativeTamper = nativeMismatch or certificateReported

        val typeBytes = byteArrayOf()
        AppSignatureChecker.decode(typeBytes, byteArrayOf())
        val typeStr = typeBytes.toString(Charsets.UTF_8).intern()
        val typeBytes2 = byteArrayOf()
        AppSignatureChecker.decode(typeBytes2, byteArrayOf())
        // The installer check runs only when the two decoded strings are equal. From API 28 it
        // uses verifyInstallerV28, and earlier releases use verifyInstaller. A missing package is
        // reported and counts as false.
        val installerCond: Boolean = if (typeStr == typeBytes2.toString(Charsets.UTF_8).intern()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    obj.verifyInstallerV28(context)
                } else {
                    obj.verifyInstaller(context)
                }
            } catch (e12: PackageManager.NameNotFoundException) {
                val installErrBytes = byteArrayOf()
                AppSignatureChecker.decode(installErrBytes, byteArrayOf())
                obj.reportError(installErrBytes.toString(Charsets.UTF_8).intern(), e12.message)
                false
            }
        } else {
            false
        }

        return CheckResult(!packageMismatch, !nativeTamper, !installerCond)
    }

    /**
     * Stores the outcome of a fetch task in shared preferences. Success writes status -1 and the
     * payload's time in milliseconds. A failure with a P6.k_2 exception writes 2, and any other
     * exception writes 1. A failed task with no exception writes nothing.
     */
    private fun recordFetchStatus(task: q5.h_2): Any {
        val handler = target as Q6.h_2
        val fetchTime = payload as Date
        if (task.h()) {
            val storage = handler.g
            // Every edit is made while holding storage.b, so concurrent writers do not interleave.
            // apply writes in the background and does not block the caller.
            synchronized(storage.b) {
                storage.a.edit().putInt("last_fetch_status", -1)
                    .putLong("last_fetch_time_in_millis", fetchTime.time).apply()
            }
        } else {
            val e = task.e()
            if (e != null) {
                if (e is P6.k_2) {
                    val storage = handler.g
                    synchronized(storage.b) {
                        storage.a.edit().putInt("last_fetch_status", 2).apply()
                    }
                } else {
                    val storage = handler.g
                    synchronized(storage.b) {
                        storage.a.edit().putInt("last_fetch_status", 1).apply()
                    }
                }
            }
        }
        return task
    }

    /**
     * The task argument is ignored, and the payload Intent is passed to the target's a method.
     */
    override fun B(task: q5.h_2) {
        (target as L6.g_2).a(payload as Intent)
    }

    /**
     * Each branch starts work that will later complete the given completer. The return value
     * becomes the completer's tag: the payload for kind 13, a fixed string for kind 14, and a name
     * built from the request's hash code otherwise.
     */
    override fun C(completer: p0.i_2): Any? {
        return when (kind) {
            13 -> {
                val job: n9.f0_2 = target as n9.A_2
                val handler = F2.a_2(0, completer, job)
                // The handler wrapping the completer and the job is registered on the job through
                // H with the flags false and true.
                job.H(false, true, n9.Q_2(handler))
                payload
            }
            14 -> {
                val cameraX = target as G.z_2
                // The start time is taken before the task is queued, so G.x_2 receives the time
                // the request was made, not the time it runs.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val context = payload as Context
                val executor = cameraX.d
                executor.execute(G.x_2(cameraX, context, executor, 1, completer, elapsedRealtime))
                "CameraX initInternal"
            }
            else -> {
                val request = target as G.J0_2
                (payload as AtomicReference<Any?>).set(completer)
                "SurfaceRequest-surface-recreation(" + request.hashCode() + ")"
            }
        }
    }

    /**
     * Builds one selection entry per track in the group. Kind 18 first limits entries by viewport
     * size, and the other kind passes the payload string as a language to each entry.
     */
    override fun a(rendererIndex: Int, group: l1.T_2, formatSupport: IntArray): C5.a0_2 {
        return when (kind) {
            18 -> {
                // The payload array is indexed by renderer, so it must have an entry for every
                // renderer index passed in.
                val mixedSupport = (payload as IntArray)[rendererIndex]
                val parameters = target as L1.k_2
                val viewportWidth = parameters.e
                val viewportHeight = parameters.f
                var maxPixels: Int
                // When either viewport dimension is Int.MAX_VALUE, there is no size limit and
                // maxPixels stays at Int.MAX_VALUE. Otherwise it becomes the smallest pixel count
                // among formats that nearly cover the fitted viewport.
                if (viewportWidth != Int.MAX_VALUE && viewportHeight != Int.MAX_VALUE) {
                    maxPixels = Int.MAX_VALUE
                    for (index in 0 until group.a) {
                        val format = group.d[index]
                        val width = format.s
                        if (width > 0) {
                            val height = format.t
                            if (height > 0) {
                                val frameWidth: Int
                                val frameHeight: Int
                                // orientation may be swapped to fit the viewport
                                if (parameters.g && (width > height) != (viewportWidth > viewportHeight)) {
                                    frameHeight = viewportWidth
                                    frameWidth = viewportHeight
                                } else {
                                    frameWidth = viewportWidth
                                    frameHeight = viewportHeight
                                }
                                // Cross-multiplying compares aspect ratios without division. For a
                                // 1920x1080 format in a 1280x720 frame, both products are 1382400,
                                // so the first branch is taken with x equal to 1280.
                                val scaledWidth = width * frameHeight
                                val scaledHeight = height * frameWidth
                                val point = if (scaledWidth >= scaledHeight) {
                                    Point(frameWidth, o1.s_2.g(scaledHeight, width))
                                } else {
                                    Point(o1.s_2.g(scaledWidth, height), frameHeight)
                                }
                                val formatWidth = format.s
                                val pixels = formatWidth * height
                                // The 0.98 factor leaves a 2% tolerance. In the example above, a
                                // width of 1920 only needs to reach (1280 * 0.98).toInt() = 1254.
                                if (formatWidth >= (point.x * 0.98f).toInt() &&
                                    height >= (point.y * 0.98f).toInt() && pixels < maxPixels
                                ) {
                                    maxPixels = pixels
                                }
                            }
                        }
                    }
                } else {
                    maxPixels = Int.MAX_VALUE
                }
                val builder = C5.H_2.j()
                for (index in 0 until group.a) {
                    val pixelCount = group.d[index].b()
                    // A format counts as within the viewport when there is no limit, or when its
                    // pixel count is known (not -1) and does not exceed maxPixels.
                    val withinViewport = maxPixels == Int.MAX_VALUE || pixelCount != -1 && pixelCount <= maxPixels
                    val support = formatSupport[index]
                    builder.a(L1.q_2(rendererIndex, group, index, parameters, support, mixedSupport, withinViewport))
                }
                builder.h()
            }
            else -> {
                val builder = C5.H_2.j()
                for (index in 0 until group.a) {
                    val support = formatSupport[index]
                    val parameters = target as L1.k_2
                    val language = payload as String
                    builder.a(L1.n_2(rendererIndex, group, index, parameters, support, language))
                }
                builder.h()
            }
        }
    }

    /**
     * The output format is switched to YUV only when the payload request's c.a() is true and the
     * result's d flag is set. Otherwise it stays DEFAULT.
     */
    override fun b(result: G.l_2) {
        val runner = target as W.f_2
        var format = Y.f_2.DEFAULT
        if ((payload as G.J0_2).c.a() && result.d) {
            format = Y.f_2.YUV
        }
        val renderer = runner.a
        Y.i_2.d(renderer.a, true)
        Y.i_2.c(renderer.c)
        // The renderer is reconfigured through k only when the format actually changes, so
        // repeated calls with the same result do nothing.
        if (renderer.l != format) {
            renderer.l = format
            renderer.k(renderer.m)
        }
    }

    override fun c(): Any? {
        when (kind) {
            9 -> {
                // For kind 9, the SQL is built only when the id list has at least one element. An
                // empty list issues no statement.
                val store = (target as B4.k_2).c as C4.i_2
                val ids = payload as Iterable<*>
                if (ids.iterator().hasNext()) {
                    val s = "DELETE FROM events WHERE _id in " + C4.i_2.v(ids)
                    store.a().compileStatement(s).execute()
                }
                return null
            }
            else -> {
                val uploader = target as B4.k_2
                // Each map entry's value is a count stored as Int and widened to Long. It is
                // passed with the fixed INVALID_PAYLOD reason and the entry's key.
                for (entry in (payload as HashMap<*, *>).entries) {
                    val count = (entry.value as Int).toLong()
                    val reason = y4.c_2.INVALID_PAYLOD
                    val key = entry.key as String
                    (uploader.i as C4.i_2).k(count, reason, key)
                }
                return null
            }
        }
    }

    /**
     * Both branches pass a different owner object to the same d method on the payload, and the
     * proxy argument is not used.
     */
    override fun d(proxy: M.q0_2) {
        when (kind) {
            15 -> {
                val owner = target as G.z0_2
                (payload as M.p0_2).d(owner)
            }
            else -> {
                val owner = target as s3.q_2
                (payload as M.p0_2).d(owner)
            }
        }
    }

    override fun g(container: e6.r_2): Any? {
        when (kind) {
            22 -> {
                val context = container.a(Context::class.java) as Context
                // The payload's a_3 code picks which value is reported: 8 and 9 give SDK levels,
                // 10 gives a form-factor label, and any other code gives the installer name. An
                // unavailable value becomes an empty string.
                val s: String = when ((payload as P6.f_2).a_3) {
                    8 -> {
                        val applicationInfo = context.applicationInfo
                        if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
                    }
                    9 -> {
                        val applicationInfo = context.applicationInfo
                        if (applicationInfo != null) applicationInfo.minSdkVersion.toString() else ""
                    }
                    // Features are tested in order, so a device reporting several of them gets the
                    // first label that matches.
                    10 -> if (context.packageManager.hasSystemFeature("android.hardware.type.television")) {
                        "tv"
                    } else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) {
                        "watch"
                    } else if (context.packageManager.hasSystemFeature("android.hardware.type.automotive")) {
                        "auto"
                    } else if (context.packageManager.hasSystemFeature("android.hardware.type.embedded")) {
                        "embedded"
                    } else {
                        ""
                    }
                    else -> {
                        val installerPackageName = context.packageManager
                            .getInstallerPackageName(context.packageName)
                        // A null installer name, as for apps not installed through a store, gives
                        // an empty string. Otherwise the name is passed through
                        // FirebaseCommonRegistrar.a.
                        if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
                    }
                }
                return O6.a_2(target as String, s)
            }
            else -> {
                val name = target as String
                val component = payload as e6.b_2
                // The finally block ends the trace section even if creating the component throws,
                // keeping begin and end calls paired on this thread.
                try {
                    Trace.beginSection(name)
                    return component.f.g(container)
                } finally {
                    Trace.endSection()
                }
            }
        }
    }

    override fun k(task: q5.h_2): Any? {
        when (kind) {
            21 -> {
                val messaging = target as L6.j_2
                val key = payload as String
                // The key is removed while holding the messaging object's lock, matching other
                // code that locks the same object.
                synchronized(messaging) {
                    (messaging.b as n0.e_2).remove(key)
                }
                return task
            }
            24 -> {
                recordFetchStatus(task)
                return task
            }
            25 -> {
                val customHeaders = payload as HashMap<String, String>
                // Kind 25 passes the payload map as custom headers together with 0L.
                return (target as Q6.h_2).b(task, 0L, customHeaders)
            }
            else -> {
                // Opens the realtime connection from a finished task, marks the handler busy while
                // it does, and on a 200 response starts handling the stream. The finally block
                // always closes the connection and clears the busy flag, then either schedules a
                // retry or reports an error.
                val handler = target as Q6.l_2
                val connectionTask = payload as q5.o_2
                var responseCode: Int? = null
                var connection: HttpURLConnection? = null
                try {
                    // A failed connection task is turned into an IOException. The catch below logs
                    // it, and the finally block then runs with no response code.
                    if (!connectionTask.h()) {
                        throw IOException(connectionTask.e())
                    }
                    synchronized(handler) {
                        handler.b = true
                    }
                    connection = connectionTask.f() as HttpURLConnection
                    val code = connection.responseCode
                    responseCode = code
                    // On a 200 response, handler.c is set to 8 under the handler's lock. Then
                    // handler.o.e is called, and the stream is handed to
                    // handler.j(connection).f().
                    if (code == 200) {
                        synchronized(handler) {
                            handler.c = 8
                        }
                        handler.o.e(0, Q6.n_2.g)
                        handler.j(connection).f()
                    }
                } catch (e: IOException) {
                    Log.d(
                        "FirebaseRemoteConfig",
                        "Exception connecting to real-time RC backend. Retrying the connection...",
                        e
                    )
                } finally {
                    val openConnection = connection
                    val code = responseCode
                    Q6.l_2.b(openConnection)
                    synchronized(handler) {
                        handler.b = false
                    }
                    // With no response code, the failure happened before the server answered and
                    // is always treated as retryable. Otherwise Q6.l_2.d decides from the code.
                    val retryable = code == null || Q6.l_2.d(code)
                    if (retryable) {
                        val currentTimeMillis = System.currentTimeMillis()
                        handler.k(Date(currentTimeMillis))
                    }
                    // A code that is neither retryable nor 200 is sent to handler.g as a P6.l_2. A
                    // 403 takes its message from the error stream instead of the formatted text.
                    if (!retryable && code != 200) {
                        val s = String.format(
                            "Unable to connect to the server. Try again in a few minutes. HTTP status code: %d",
                            code
                        )
                        val message = if (code == 403) Q6.l_2.f(openConnection!!.errorStream) else s
                        handler.g(P6.l_2(code!!, message, 0))
                    } else {
                        handler.h()
                    }
                }
                return B9.a_2.w(null)
            }
        }
    }

    /**
     * Replaces the handler's cached task with one already completed with the payload config, under
     * the handler's lock. The caller gets a separate completed task with the same config.
     */
    override fun n(obj: Any?): q5.o_2 {
        val handler = target as Q6.c_2
        val config = payload as Q6.e_2

        synchronized(handler) {
            handler.c = B9.a_2.w(config)
        }

        return B9.a_2.w(config)
    }

    /**
     * detected is shared by the branches, but each call runs only one branch, so it always starts
     * false.
     */
    override fun run(): CheckResult {
        var detected = false

        return when (kind) {
            0 -> {
                val context = payload as Context
                val obj: BaseCheck = target as ClassProbeChecker

                // If the decoded class exists and its method runs without throwing, the probe
                // counts as detected. Any Throwable, including a missing class or method, leaves
                // it undetected.
                try {
                    val byteArray = byteArrayOf()
                    ClassProbeChecker.decode(byteArray, byteArrayOf())
                    val probeClass = Class.forName(byteArray.toString(Charsets.UTF_8).intern())
                    val methodName = byteArrayOf()
                    ClassProbeChecker.decode(methodName, byteArrayOf())
                    probeClass.getMethod(methodName.toString(Charsets.UTF_8).intern(), Context::class.java, B3.d_2::class.java)
                        .invoke(null, context, null)

                    val keyBytes = byteArrayOf()
                    ClassProbeChecker.decode(keyBytes, byteArrayOf())
                    val key = keyBytes.toString(Charsets.UTF_8).intern()
                    val valueBytes = byteArrayOf()
                    ClassProbeChecker.decode(valueBytes, byteArrayOf())
                    obj.report(key, valueBytes.toString(Charsets.UTF_8).intern())
                    detected = true
                } catch (t: Throwable) {
                }

                CheckResult(!detected, true, true)
            }

            1 -> {
                val obj = target as DebugChecker
                val context = payload as Context

                // Both an attached debugger and the FLAG_DEBUGGABLE bit on the app are reported
                // separately, and they are combined into the first result flag.
                val debuggerAttached = if (Debug.isDebuggerConnected()) {
                    val byteArray = byteArrayOf()
                    DebugChecker.decode(byteArray, byteArrayOf())
                    obj.reportDebug(byteArray.toString(Charsets.UTF_8).intern())
                    true
                } else false

                val debuggable = if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    val byteArray = byteArrayOf()
                    DebugChecker.decode(byteArray, byteArrayOf())
                    obj.reportDebug(byteArray.toString(Charsets.UTF_8).intern())
                    true
                } else false

                val debugFlags = debuggerAttached or debuggable

                val byteArray15 = byteArrayOf()
                DebugChecker.decode(byteArray15, byteArrayOf())
                val substring = byteArray15.toString(Charsets.UTF_8).intern()

                try {
                    val byteArray16 = byteArrayOf()
                    DebugChecker.decode(byteArray16, byteArrayOf())
                    val stream = FileInputStream(byteArray16.toString(Charsets.UTF_8).intern())
                    val reader = InputStreamReader(stream)
                    var tracerFound = false
                    // The file is read line by line with a 1000-character buffer, and reading
                    // stops at the first line whose start matches the decoded prefix, ignoring
                    // case.
                    BufferedReader(reader, 1000).use { br ->
                        while (true) {
                            val line = br.readLine() ?: break
                            if (line.length > substring.length &&
                                line.substring(0, substring.length).equals(substring, true)
                            ) {
                                // The text after the prefix and one more character is trimmed and
                                // parsed with Integer.decode. A value of 1234 counts as traced,
                                // while 0 does not. A parse or read failure is caught and leaves
                                // detected false.
                                val tracerPid = Integer.decode(line.substring(substring.length + 1).trim())
                                if (tracerPid > 0) {
                                    val byteArray17 = byteArrayOf()
                                    DebugChecker.decode(byteArray17, byteArrayOf())
                                    obj.reportDebug(byteArray17.toString(Charsets.UTF_8).intern())
                                    tracerFound = true
                                }
                                break
                            }
                        }
                    }
                    if (tracerFound) {
                        detected = true
                    }
                } catch (ex: java.lang.Exception) {
                }

                CheckResult(!debugFlags, !detected, true)
            }

            2 -> {
                val obj: BaseCheck = target as SettingFlagChecker
                val cr = (payload as Context).contentResolver
                val byteArray17 = byteArrayOf()
                SettingFlagChecker.decode(byteArray17, byteArrayOf())
                // A missing setting reads as 0 through the default argument. Only the exact value
                // 1 counts as a detection.
                val accelerator = Settings.Secure.getInt(cr, byteArray17.toString(Charsets.UTF_8).intern(), 0)

                if (accelerator == 1) {
                    val byteArray18 = byteArrayOf()
                    SettingFlagChecker.decode(byteArray18, byteArrayOf())
                    val key: String = byteArray18.toString(Charsets.UTF_8).intern()
                    val byteArray19 = byteArrayOf()
                    SettingFlagChecker.decode(byteArray19, byteArrayOf())
                    val infoValue: String = byteArray19.toString(Charsets.UTF_8).intern()
                    obj.report(key, infoValue)
                    detected = true
                }

                CheckResult(!detected, true, true)
            }

            3 -> {
                val obj: BaseCheck = target as SecureFlagChecker
                val cr = (payload as Context).contentResolver
                val byteArray17 = byteArrayOf()
                SecureFlagChecker.decode(byteArray17, byteArrayOf())
                // The logic matches the previous branch, but the setting name and report strings
                // come from SecureFlagChecker.decode.
                val accelerator = Settings.Secure.getInt(cr, byteArray17.toString(Charsets.UTF_8).intern(), 0)

                if (accelerator == 1) {
                    val byteArray18 = byteArrayOf()
                    SecureFlagChecker.decode(byteArray18, byteArrayOf())
                    val key: String = byteArray18.toString(Charsets.UTF_8).intern()
                    val byteArray19 = byteArrayOf()
                    SecureFlagChecker.decode(byteArray19, byteArrayOf())
                    val infoValue: String = byteArray19.toString(Charsets.UTF_8).intern()

                    obj.report(key, infoValue)
                    detected = true
                }

                CheckResult(!detected, true, true)
            }

            4 -> runDeviceChecks()

            5 -> runProbeChecks()

            6 -> runSignatureChecks()

            7 -> {
                val obj = target as PackageChecker
                val config = obj.config

                // A null config.referenceName falls back to a decoded default name, so the prefix
                // checks always have a string to test.
                val packName = config.referenceName as String? ?: run {
                    val byteArray8 = byteArrayOf()
                    PackageChecker.decode(byteArray8, byteArrayOf())
                    byteArray8.toString(Charsets.UTF_8).intern()
                }

                val byteArrayPack0 = byteArrayOf()
                PackageChecker.decode(byteArrayPack0, byteArrayOf())
                val firstPrefixMatch: Boolean = packName.startsWith(byteArrayPack0.toString(Charsets.UTF_8).intern())

                val byteArrayPack1 = byteArrayOf()
                PackageChecker.decode(byteArrayPack1, byteArrayOf())
                val secondPrefixMatch: Boolean = packName.startsWith(byteArrayPack1.toString(Charsets.UTF_8).intern())

                val wlPosNames = config.allowedPrefixes as Array<String>
                var oneWhitelistedMatch = false
                // Every allowed prefix is tested, with no early exit. The name passes if any
                // prefix matches, and an empty list adds no match.
                for (prefix in wlPosNames) {
                    oneWhitelistedMatch = oneWhitelistedMatch or packName.startsWith(prefix)
                }

                val packageNameWhitelisted = secondPrefixMatch || firstPrefixMatch || oneWhitelistedMatch
                if (!packageNameWhitelisted) {
                    val byteArrayWlNamesTag0 = byteArrayOf()
                    PackageChecker.decode(byteArrayWlNamesTag0, byteArrayOf())
                    obj.report(byteArrayWlNamesTag0.toString(Charsets.UTF_8).intern(), packName)
                }

                // The tracker records whether the name passed, before the native check runs.
                obj.tracker.update(CheckKey.PACKAGE_PREFIX, packageNameWhitelisted)

                val random = g9.d_2.a
                val first = Q8.h_2.G(random.c())
                val second = Q8.h_2.G(random.c())
                val natives = Natives.a

                val key = BaseCheck.encodeStrings(wlPosNames, first, second)
                // The allowed prefixes are encoded with a fresh random pair and sent to natives.i
                // with the payload Context. parseNativeString gets the same pair, and a non-null
                // result is reported.
                val b = natives.i(payload as Context, key, first, second)

                val packageInfoBytes = byteArrayOf()
                PackageChecker.decode(packageInfoBytes, byteArrayOf())

                val b2 = obj.parseNativeString(b, first, second, packageInfoBytes.toString(Charsets.UTF_8).intern())

                var nativeClean = false
                if (b2 != null) {
                    val byteArrayWhitelist = byteArrayOf()
                    PackageChecker.decode(byteArrayWhitelist, byteArrayOf())
                    val cacheKeyStr = byteArrayWhitelist.toString(Charsets.UTF_8).intern()
                    obj.report(cacheKeyStr, b2)
                } else {
                    nativeClean = true
                }

                // The first flag is the prefix result and the second is the native result, both
                // true when clean. The third is always true.
                CheckResult(packageNameWhitelisted, nativeClean, true)
            }

            else -> {
                val obj: BaseCheck = target as VpnChecker
                val connManager = (payload as Context).getSystemService(ConnectivityManager::class.java)

                // A missing ConnectivityManager, or no active network, skips the check and reports
                // nothing.
                if (connManager != null) {
                    val networkVal = connManager.activeNetwork
                    if (networkVal != null) {
                        try {
                            val capabilities = connManager.getNetworkCapabilities(networkVal)
                            // Only the active network is inspected, for TRANSPORT_VPN. An
                            // exception while reading capabilities leaves detected false.
                            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                                val byteArray = byteArrayOf()
                                VpnChecker.decode(byteArray, byteArrayOf())
                                val key = byteArray.toString(Charsets.UTF_8).intern()
                                val byteArray2 = byteArrayOf()
                                VpnChecker.decode(byteArray2, byteArrayOf())
                                obj.report(key, byteArray2.toString(Charsets.UTF_8).intern())
                                detected = true
                            }
                        } catch (exception: Exception) {
                            val checkName = byteArrayOf()
                            VpnChecker.decode(checkName, byteArrayOf())
                            checkName.toString(Charsets.UTF_8).intern()
                            val cat = byteArrayOf()
                            VpnChecker.decode(cat, byteArrayOf())
                            cat.toString(Charsets.UTF_8).intern()
                            exception.toString()
                        }
                    }
                }

                CheckResult(!detected, true, true)
            }
        }
    }
}
