/*
 * Runs tasks on the model of one application one at a time, under the manager's lock.
 */
package oracle.adfdt.transaction;

/**
 * The transaction manager of an application.
 */
public class TransactionManager {
    private final Object _lock = new Object();

    /**
     * Runs the task under the manager's lock.
     *
     * @param description what the task does
     * @return the task's result
     */
    public Object fetchUnderTransaction(String description, FetchingTask task)
        throws ReadOnlyException {
        synchronized (_lock) {
            return task.run();
        }
    }
}
