/*
 * Makes sure the app's download folder exists and returns a Boolean. An existing directory returns
 * true. From API 29 the code inserts a MediaStore Downloads row with relative path
 * Download/lantevan and succeeds if a Uri comes back. Older versions create the directory with
 * mkdirs. Any exception turns the result into false.
 */
package lantevan.download;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "com.example.lantevan.util.Companions$makeDownloadFolder$2", f = "Companions.kt", l = {}, m = "invokeSuspend")
public final class DownloadFolderCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Continuation continuation = (Continuation) obj2;
        Intrinsics.checkParameterIsNotNull(continuation, "completion");
        // Builds a fresh instance for each call and runs its body directly; the body has no
        // suspension points, so the call returns the Boolean at once.
        return new DownloadFolderCoroutine(context, continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        boolean z = false;
        File file = new File(AppUtils.instance.getDownloadDirectoryPath());
        try {
            if (file.exists()) {
                z = true;
            } else if (AppUtils.instance.isSdkAtLeast(29)) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("relative_path", "Download/lantevan");
                if (context.getContentResolver().insert(MediaStore.Downloads.getContentUri("external"), contentValues) != null) {
                    z = true;
                }
            } else {
                z = file.mkdirs();
            }

            return z;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        Intrinsics.checkParameterIsNotNull(completion, "completion");
        // Copies the captured context into a new instance bound to the given completion.
        return (Continuation<Unit>) (Continuation) new DownloadFolderCoroutine(context, completion);
    }

    public DownloadFolderCoroutine(final Context context, Continuation completion) {
        super(2, completion);
        this.context = context;
    }

    public final Context context;
}
