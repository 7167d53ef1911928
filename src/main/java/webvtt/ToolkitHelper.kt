/*
 * Groups unrelated helpers that share no instance state. These are: builders for JVM-style method
 * signature strings, a Task continuation that unwraps a Bundle or raises IOException, a
 * ValueProvider returning a flag value, and a suspending converter from SSA/ASS subtitle text to
 * WebVTT. Because the class has no fields, the six companion instances behave identically. The
 * converter scans for the [Events] section, reads its Format line to find the start, end and text
 * columns, and then writes one cue per dialogue line to the output stream.
 */
package webvtt

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import java.io.IOException
import java.io.StringReader
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.Locale
import java.util.regex.Pattern
import ads.impl.Symbol
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import flags.FlagSupplier
import internal.RegistryHolder
import internal.ValueProvider
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectClassUtilKt
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ToolkitHelper : ValueProvider, Continuation<Any?, Any?> {

    /**
     * Prefixes each signature with the internal class name and a dot. For example,
     * "java/lang/String" with "length()I" gives "java/lang/String.length()I". Duplicate signatures
     * collapse because the result is a set.
     */
    fun qualifiedSignatures(internalName: String, vararg signatures: String): MutableSet<String> {
        var qualified: MutableSet<String> = mutableSetOf()
        for (sss in signatures) {
            qualified.add("$internalName.$sss")
        }
        return qualified
    }
    /**
     * Wraps each parameter descriptor as a void constructor. For example, "I" becomes
     * "<init>(I)V".
     */
    fun constructorDescriptors(vararg ss : String) : Array<String> {
        val list = ArrayList<String>(ss.size)
        var length = ss.size
        var i = 0

        while (i < length) {
            val s = ss[i]
            ++i
            list.add("<init>(" + s + ")V")
        }

        return list.toTypedArray()
    }
    fun javaLangSignatures(s: String, vararg signatures: String): Set<String> {
        return qualifiedSignatures("java/lang/$s", *signatures)
    }

    fun javaUtilSignatures(s: String, vararg ss: String): Set<String> {
        return qualifiedSignatures("java/util/$s", *ss)
    }
    /**
     * On success, returns the task result cast to Bundle, which may be null. On failure, it logs
     * at debug level 3 only when the "Rpc" tag allows it, then throws IOException with message
     * SERVICE_NOT_AVAILABLE and the task's exception as its cause.
     */
    override fun then(task: Task<Any?>): Any? {
        val bundle: Bundle?
        if (task.isSuccessful) {
            bundle = task.result as Bundle?
        } else {
            if (Log.isLoggable("Rpc", 3)) {
                val exception: Throwable? = task.exception
                val error = exception.toString()
                // The extra capacity of 22 matches the length of "Error making request: ".
                val builder = StringBuilder(error.length + 22)
                Log.d("Rpc", builder.append("Error making request: ").append(error)
                    .toString())
            }

            throw IOException("SERVICE_NOT_AVAILABLE", task.exception)
        }

        return bundle
    }


    override fun get(): Any? {
        // The registry is read and its value dropped before the flag supplier's current value is
        // returned.
        RegistryHolder.registry
        return FlagSupplier.INSTANCE.current().getValue()
    }

    companion object {
        @JvmField val DEFAULT = ToolkitHelper()
        @JvmField val SHARED = ToolkitHelper()
        @JvmField val COMMON = ToolkitHelper()
        @JvmField val MAIN = ToolkitHelper()
        @JvmField val PRIMARY = ToolkitHelper()
        @JvmField val GLOBAL = ToolkitHelper()

        @JvmStatic
        fun stripBraces(str: String): String {
            val pattern = "\\{.*?\\}"
            val result = Pattern.compile(pattern).matcher(str).replaceAll("")

            return result
        }

        // Converts SSA/ASS subtitle text into WebVTT and writes it to the given uri
        @JvmStatic
        suspend fun exportWebVtt(context: Context, ssaTxt: String, uri: Uri): Boolean = suspendCoroutine { cont ->
            val sb = StringBuffer()

            val inputString = ssaTxt
            val reader = StringReader(inputString)

            val values = reader.readLines()

            // The stream is closed by use on every path after this point, including the catch
            // path.
            val stream = context.contentResolver.openOutputStream(uri)
            // Nothing can be written without a stream, so the export fails.
            if (stream == null) {
                cont.resume(false)
                return@suspendCoroutine
            }

            if (stream != null) {
                stream.use {
                    try {
                        // The header is only buffered here, so it reaches the stream together with
                        // the first cue. With no cues, nothing is written and the result is still
                        // true.
                        sb.append("WEBVTT\n\n\n")

                        var columnCount = -1
                        var i_p = -1
                        var i_p1 = -1
                        var i_p2 = -1

                        var ox_t = ""
                        var oxtim_1 = ""
                        var oxtim1_2 = ""

                        var bFlagEvent = false
                        var bFlag = false

                        values.forEach {
                            val ss = it

                            when (bFlagEvent) {
                                false  ->{
                                    if (ss == "[Events]") { bFlagEvent = true }
                                }
                                true  -> {
                                    if (bFlag) {
                                        // A "Comment:" event is commented out and shows no cue.
                                        if (ss.startsWith("Comment:")) return@forEach
                                        if(columnCount == -1) throw Exception()
                                        // The limit keeps commas inside the last column. With 10
                                        // columns, "Dialogue:
                                        // 0,0:00:01.50,0:00:03.00,Default,,0,0,0,,Hello, world"
                                        // yields the text "Hello, world". A blank line yields one
                                        // item, leaves both times empty, and writes no cue.
                                        val items = ss.split(",", limit = columnCount)

                                        items.forEachIndexed { index, x ->
                                            if (index == i_p) {
                                                // Pads SSA time to WebVTT width: "0:00:01.50"
                                                // becomes "00:00:01.500".
                                                oxtim_1 = "0${x}0"
                                            }else if (index == i_p1) {
                                                oxtim1_2 = "0${x}0"
                                            }else if (index == i_p2) {
                                                // Embedded newlines are dropped first, so only the
                                                // \N and \H escapes produce line breaks.
                                                ox_t = stripBraces(x).replace("\n", "")
                                                    .replace("\\H", "\n")
                                                    .replace("\\N", "\n")
                                            }
                                        }
                                        if (oxtim_1.isNotEmpty() && oxtim1_2.isNotEmpty()) {
                                            sb.append("$oxtim_1 --> $oxtim1_2\n$ox_t\n")
                                            stream.write(sb.toString().toByteArray())
                                            // keeps the trailing newline, which separates this cue from the next one
                                            sb.delete(0, sb.lastIndex)
                                        }

                                        oxtim_1 = ""
                                        oxtim1_2 = ""
                                        ox_t    = ""

                                    } else {
                                        val ssLow = ss.lowercase(Locale.getDefault())

                                        if(ssLow.startsWith("format")) {
                                            val s = ssLow.replace("format:", "")
                                                .replace("format: ", "")
                                                .replace("format : ", "")
                                                .replace("format :", "")

                                            // For "Format: Layer, Start, End, Style, Name,
                                            // MarginL, MarginR, MarginV, Effect, Text" this gives
                                            // columnCount 10, with start at 1, end at 2 and text
                                            // at 9. Only the first column matching each word is
                                            // taken.
                                            columnCount = s.split(",").lastIndex + 1
                                            s.split(",").forEachIndexed { index, column ->
                                                when {
                                                    column.contains("start",false) && i_p == -1 -> i_p = index
                                                    column.contains("end",false) && i_p1 == -1 -> i_p1 = index
                                                    column.contains("text",false) && i_p2 == -1 -> i_p2 = index
                                                }
                                            }
                                            bFlag = true
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        // Any parse or write error ends the conversion with false. Cues already
                        // written stay in the output.
                        cont.resume(false)
                        return@suspendCoroutine
                    }
                }
            }

            cont.resume(true)
        }

        @JvmStatic
        fun methodDescriptor(method: Method): String {
            val name = method.name
            val parameterTypes = method.parameterTypes
            return name + parameterTypes.joinToString(
                "",
                "(",
                ")"
            ) { ReflectClassUtilKt.getDesc(it) } + ReflectClassUtilKt.getDesc(method.returnType)
        }

        @JvmField val removedTaskMarker = Symbol("REMOVED_TASK")
        @JvmField val closedEmptyMarker = Symbol("CLOSED_EMPTY")
        @JvmField val conditionFalseMarker = Symbol("CONDITION_FALSE")

    }
}
