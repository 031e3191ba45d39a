package logging;

/**
 * Log threshold of the push/marketing SDK: a message of level n is logged when logLevel <= n
 * (1 verbose/internal, 2 debug, 3 info, 4 warning, 5 error; 6 and above log nothing).
 */
public final class LogConfig {
    public static int logLevel = 4;

    private LogConfig() {
    }
}
