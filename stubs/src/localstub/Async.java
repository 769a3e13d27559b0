// Stand-in support: runs a backend call on a background thread and hands its outcome to a real
// com.google.android.gms.tasks.Task (listeners added without an executor run on the main thread).
package localstub;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class Async {
    private Async() {}

    public interface Work<T> {
        T run() throws Exception;
    }

    public interface ErrorMapper {
        Exception map(Exception e);
    }

    public static <T> Task<T> run(final Work<T> work, final ErrorMapper errors) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        Backend.EXECUTOR.execute(() -> {
            T result;
            try {
                result = work.run();
            } catch (Exception e) {
                source.setException(errors == null ? e : errors.map(e));
                return;
            }
            source.setResult(result);
        });
        return source.getTask();
    }
}
