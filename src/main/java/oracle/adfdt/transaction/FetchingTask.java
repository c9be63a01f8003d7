/*
 * A task that reads or creates model objects under a transaction and returns what it got.
 */
package oracle.adfdt.transaction;

/**
 * Work run by TransactionManager.fetchUnderTransaction.
 */
public interface FetchingTask {
    public Object run();
}
