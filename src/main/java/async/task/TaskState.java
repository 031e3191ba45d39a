/*
 * The stages a task moves through; MainThreadTask starts in PENDING.
 */
package async.task;

public enum TaskState {
    PENDING,
    RUNNING,
    FINISHED
}
