/*
 * Wraps java.util.logging so callers log by level and method name, and before each record it
 * refreshes per-thread context values that a separately loaded formatter reads. Loading the class
 * runs three static steps in order: it configures LogManager from a bundled properties file unless
 * a known application server is detected, fills the list of package prefixes whose loggers are
 * switched off, and fetches the formatter's ThreadLocal map by reflection. getLogger builds a new
 * wrapper on each call. For a disabled prefix the wrapper holds no Logger, so its level checks
 * return false and its log calls do nothing. Each logging path calls updateTLValues before logp,
 * either directly, through highlightParameters or through entryOrExitMessage.
 */
package jaltenix.ff.common.core.logging;

import jaltenix.ff.common.core.context.FlexContext;
import jaltenix.ff.common.core.context.NamedContext;
import jaltenix.ff.common.core.userprofile.FlexUserProfile;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Each instance wraps one named java.util.logging Logger, or none when the name is disabled, and
 * delegates every record to it through logp with the logger's own name as the source class.
 */
public class FlexLogger {

    // Constants

    public static final String ENTRY = "Entering";
    public static final String EXIT = "Exiting";

    private static final boolean LOGGING_DISABLED = false;

    /**
     * Matched with startsWith against the name passed to getLogger, so a prefix also catches names
     * that merely begin with those letters. Declared above the static block so the list already
     * exists when initializeDisabledPackageList adds to it; declared below it, the add would hit
     * null.
     */
    private static final List<String> _disabledPackages = new ArrayList<String>();

    static {
        // The static block runs before any constructor, so the LogManager configuration is read
        // before the first Logger.getLogger call made by this class.
        initializeLogging();
        initializeDisabledPackageList();
        initializeTL();
    }

    /**
     * Null when the class name matches a disabled prefix; every is* and log* method tests for that
     * before using it.
     */
    private Logger mLogger;

    /**
     * Per-thread map owned by the formatter class and shared by reference. It stays null if
     * initializeTL fails, which turns updateTLValues into a no-op. It has no initializer, so the
     * static block's assignment survives; an added "= null" would run after the block and discard
     * it.
     */
    private static ThreadLocal<Map<String, String>> sFormatterTL;

    // Constructors

    private FlexLogger(final String pClassName) {
        if (!disabledPackage(pClassName)) {
            mLogger = Logger.getLogger(pClassName);
        }
    }

    // Static Methods

    private static boolean isFlexDeployServer() {
        // Only the presence of the property matters here and in the server checks below; its value
        // is never read.
        return System.getProperty("jaltenix.fd.install.root") != null;
    }

    private static boolean isWebLogic() {
        return System.getProperty("weblogic.Name") != null;
    }

    private static boolean isGlassfish() {
        final String glassFishPlatform = System.getProperty("GlassFish_Platform");
        final String glassFishVersion = System.getProperty("glassfish.version");

        return (glassFishPlatform != null || glassFishVersion != null);
    }

    private static boolean isTomcat() {
        final String catalinaHome = System.getProperty("catalina.home");
        return catalinaHome != null;
    }

    private static void initializeTL() {
        try {

            String formatterClassName = "jaltenix.ff.common.core.logging.FlexLogFormatter";

            // When the install-root property is set, the jaltenix.fd formatter class is used in
            // place of the default one, and its map is the one that gets filled.
            if (isFlexDeployServer()) {
                formatterClassName = "jaltenix.fd.logging.FlexDeployLogFormatter";
            }

            final Class formatterClass = Class.forName(formatterClassName);

            // getField finds only public fields, and the argument to get is ignored for a static
            // field, so passing the Class object works. A missing class or field, or a value that
            // isn't a ThreadLocal, throws, and the catch leaves sFormatterTL null.
            final Field formatterField = formatterClass.getField("FF_FORMATTER_VALS");
            sFormatterTL = (ThreadLocal<Map<String, String>>) formatterField.get(formatterClass);

        } catch (final Exception e) {

            // Ignore this so we don't cause major problems due to logging.

        }

    }

    private static void initializeLogging() {

        System.out.println(new Date() + " : Initializing FlexLogger ....");

        // Servers are checked in this order and the first match wins. On any of them the JVM's
        // logging configuration is left as the server set it, and the properties file is never
        // read.
        if (isWebLogic()) {
            System.out.println(new Date()
                + " Running on WebLogic Server, not setting up any Logging Properties."); // NOI18N
        } else if (isGlassfish()) {
            System.out.println(new Date()
                + " Running on Glassfish Server, not setting up any Logging Properties."); // NOI18N
        } else if (isTomcat()) {
            System.out.println(new Date()
                + " Running on Tomcat, not setting up any Logging Properties."); // NOI18N
        } else {

            // The leading slash makes the path absolute on the classpath, so it resolves from the
            // root rather than relative to this class's package.
            final String configFileName = "/jaltenix/ff/common/core/logging/flexlogging.properties";

            // getResourceAsStream returns null when the resource is missing. The "loaded" line
            // below is printed either way, and only a failure inside readConfiguration, or in
            // closing the stream, reaches the warning.
            final InputStream configFile = FlexLogger.class.getResourceAsStream(configFileName);

            System.out.println("loaded " + configFileName);

            try (configFile) {

                // readConfiguration reinitializes the JVM-wide LogManager properties from the
                // stream, replacing the levels and handlers in effect for every logger, not only
                // this class's loggers.
                LogManager.getLogManager().readConfiguration(configFile);

            } catch (final Exception ex) {

                System.out.println("WARNING: Could not find logging configuration file");

            }

        }

    }

    /**
     * Only one prefix is registered; any name added here silences every logger whose class name
     * starts with it.
     */
    private static void initializeDisabledPackageList() {

        // Initialize List of disabled logging packages

        _disabledPackages.add("oracle");

    }

    private boolean disabledPackage(final String pClassName) {
        for (final String pkg : _disabledPackages) {
            // The first matching prefix returns true; with an empty list no name is ever disabled.
            if (pClassName.startsWith(pkg)) {
                return true;
            }
        }

        return false;
    }

    /**
     * No caching: each call creates a new wrapper, but Logger.getLogger returns the same Logger
     * for equal names, so wrappers for one name share level and handlers.
     */
    public static FlexLogger getLogger(final String pClassName) {
        return new FlexLogger(pClassName);
    }

    private String entryOrExitMessage(final String pMessage, final Object... pParams) {
        final StringBuilder sb = new StringBuilder(pMessage);
        // The counter both numbers the placeholders and chooses the separator: a space before the
        // first one, a comma before each later one.
        int counter = 0;
        if (pParams != null) {
            for (final Object param : pParams) {

                // Example: ("Entering", 42, "bob") yields "Entering [{0}], [{1}]". A null or empty
                // array leaves just "Entering". The placeholders are filled from the same array
                // that the caller passes to logp.
                if (counter == 0) {
                    sb.append(" "); // NOI18N
                } else {
                    sb.append(", "); // NOI18N
                }

                sb.append("[{" + (counter) + "}]"); // NOI18N
                counter++;
            }
        }

        // Refreshed here because the entering and exiting methods call logp directly and never
        // pass through highlightParameters.
        updateTLValues();

        return sb.toString();
    }

    // INFO

    public boolean isInfo() {
        // Delegates to the Logger's effective level; a disabled wrapper answers false, as do the
        // other is* checks.
        if (mLogger != null) {
            return mLogger.isLoggable(Level.INFO);
        }
        return false;
    }

    public void logInfo(final String pMethodName, final String pMessage) {
        // The two-argument form passes the message unchanged and with no parameters, so
        // java.util.logging prints any braces in it literally.
        if (mLogger != null && isInfo()) {
            updateTLValues();
            mLogger.logp(Level.INFO, mLogger.getName(), pMethodName, pMessage);
        }
    }

    public void logInfo(final String pMethodName, String pMessage, final Object... pParams) {
        if (mLogger != null && isInfo()) {

            // replace "{" with "[{" and "}" with "}]" if needed
            pMessage = highlightParameters(pMessage);

            mLogger.logp(Level.INFO, mLogger.getName(), pMethodName, pMessage, pParams);
        }
    }

    public void logInfo(final String pMethodName, String pMessage, final Throwable pThrowable) {
        if (mLogger != null && isInfo()) {

            // replace "{" with "[{" and "}" with "}]" if needed
            pMessage = highlightParameters(pMessage);

            // Braces are rewritten here too although no parameters are passed, so a "{0}" in the
            // message prints as the literal text "[{0}]".
            mLogger.logp(Level.INFO, mLogger.getName(), pMethodName, pMessage, pThrowable);
        }
    }

    // SEVERE

    public boolean isSevere() {
        if (mLogger != null) {
            return mLogger.isLoggable(Level.SEVERE);
        }
        return false;
    }

    /**
     * The SEVERE overloads follow the same three shapes as the INFO ones: plain, parameterized and
     * throwable.
     */
    public void logSevere(final String pMethodName, final String pMessage) {
        if (mLogger != null && isSevere()) {
            updateTLValues();
            mLogger.logp(Level.SEVERE, mLogger.getName(), pMethodName, pMessage);
        }
    }

    public void logSevere(final String pMethodName, String pMessage, final Object... pParams) {
        if (mLogger != null && isSevere()) {

            // replace "{" with "[{" and "}" with "}]" if needed
            pMessage = highlightParameters(pMessage);

            mLogger.logp(Level.SEVERE, mLogger.getName(), pMethodName, pMessage, pParams);
        }
    }

    public void logSevere(final String pMethodName, String pMessage, final Throwable pThrowable) {
        if (mLogger != null && isSevere()) {

            // replace "{" with "[{" and "}" with "}]" if needed
            pMessage = highlightParameters(pMessage);

            mLogger.logp(Level.SEVERE, mLogger.getName(), pMethodName, pMessage, pThrowable);
        }
    }

    // WARNING

    public boolean isWarning() {
        if (mLogger != null) {
            return mLogger.isLoggable(Level.WARNING);
        }
        return false;
    }

    /**
     * WARNING overloads, with the same context refresh on the plain form.
     */
    public void logWarning(final String pMethodName, final String pMessage) {
        if (mLogger != null && isWarning()) {
            updateTLValues();
            mLogger.logp(Level.WARNING, mLogger.getName(), pMethodName, pMessage);
        }
    }

    public void logWarning(final String pMethodName, String pMessage, final Object... pParams) {
        if (mLogger != null && isWarning()) {

            // replace "{" with "[{" and "}" with "}]" if needed
            pMessage = highlightParameters(pMessage);

            mLogger.logp(Level.WARNING, mLogger.getName(), pMethodName, pMessage, pParams);
        }
    }

    public void logWarning(final String pMethodName, String pMessage, final Throwable pThrowable) {
        if (mLogger != null && isWarning()) {

            // replace "{" with "[{" and "}" with "}]" if needed
            pMessage = highlightParameters(pMessage);

            mLogger.logp(Level.WARNING, mLogger.getName(), pMethodName, pMessage, pThrowable);
        }
    }

    // CONFIG

    public boolean isConfig() {
        if (mLogger != null) {
            return mLogger.isLoggable(Level.CONFIG);
        }
        return false;
    }

    /**
     * CONFIG overloads; CONFIG sits between INFO and FINE in java.util.logging's ordering.
     */
    public void logConfig(final String pMethodName, final String pMessage) {
        if (mLogger != null && isConfig()) {
            updateTLValues();
            mLogger.logp(Level.CONFIG, mLogger.getName(), pMethodName, pMessage);
        }
    }

    public void logConfig(final String pMethodName, String pMessage, final Object... pParams) {
        if (mLogger != null && isConfig()) {

            // replace "{" with "[{" and "}" with "}]" if needed
            pMessage = highlightParameters(pMessage);

            mLogger.logp(Level.CONFIG, mLogger.getName(), pMethodName, pMessage, pParams);
        }
    }

    public void logConfig(final String pMethodName, String pMessage, final Throwable pThrowable) {
        if (mLogger != null && isConfig()) {

            // replace "{" with "[{" and "}" with "}]" if needed
            pMessage = highlightParameters(pMessage);

            mLogger.logp(Level.CONFIG, mLogger.getName(), pMethodName, pMessage, pThrowable);
        }
    }

    // FINE

    public boolean isFine() {
        if (mLogger != null) {
            return mLogger.isLoggable(Level.FINE);
        }
        return false;
    }

    /**
     * FINE overloads, gated on isFine like the others.
     */
    public void logFine(final String pMethodName, final String pMessage) {
        if (mLogger != null && isFine()) {
            updateTLValues();
            mLogger.logp(Level.FINE, mLogger.getName(), pMethodName, pMessage);
        }
    }

    public void logFine(final String pMethodName, String pMessage, final Object... pParams) {
        if (mLogger != null && isFine()) {

            // replace "{" with "[{" and "}" with "}]" if needed
            pMessage = highlightParameters(pMessage);

            mLogger.logp(Level.FINE, mLogger.getName(), pMethodName, pMessage, pParams);
        }
    }

    public void logFine(final String pMethodName, String pMessage, final Throwable pThrowable) {
        if (mLogger != null && isFine()) {

            // replace "{" with "[{" and "}" with "}]" if needed
            pMessage = highlightParameters(pMessage);

            mLogger.logp(Level.FINE, mLogger.getName(), pMethodName, pMessage, pThrowable);
        }
    }

    // FINER

    public boolean isFiner() {
        if (mLogger != null) {
            return mLogger.isLoggable(Level.FINER);
        }
        return false;
    }

    public void logFiner(final String pMethodName, final String pMessage) {
        if (mLogger != null && isFiner()) {
            updateTLValues();
            mLogger.logp(Level.FINER, mLogger.getName(), pMethodName, pMessage);
        }
    }

    public void logFiner(final String pMethodName, String pMessage, final Object... pParams) {
        if (mLogger != null && isFiner()) {

            // replace "{" with "[{" and "}" with "}]" if needed
            pMessage = highlightParameters(pMessage);

            mLogger.logp(Level.FINER, mLogger.getName(), pMethodName, pMessage, pParams);
        }
    }

    public void logFiner(final String pMethodName, String pMessage, final Throwable pThrowable) {
        if (mLogger != null && isFiner()) {

            // replace "{" with "[{" and "}" with "}]" if needed
            pMessage = highlightParameters(pMessage);

            mLogger.logp(Level.FINER, mLogger.getName(), pMethodName, pMessage, pThrowable);
        }
    }

    // FINEST

    public boolean isFinest() {
        if (mLogger != null) {
            return mLogger.isLoggable(Level.FINEST);
        }
        return false;
    }

    public void logFinest(final String pMethodName, final String pMessage) {
        if (mLogger != null && isFinest()) {
            updateTLValues();
            mLogger.logp(Level.FINEST, mLogger.getName(), pMethodName, pMessage);
        }
    }

    public void logFinest(final String pMethodName, String pMessage, final Object... pParams) {
        if (mLogger != null && isFinest()) {

            // replace "{" with "[{" and "}" with "}]" if needed
            pMessage = highlightParameters(pMessage);

            mLogger.logp(Level.FINEST, mLogger.getName(), pMethodName, pMessage, pParams);
        }
    }

    public void logFinest(final String pMethodName, String pMessage, final Throwable pThrowable) {
        if (mLogger != null && isFinest()) {

            // replace "{" with "[{" and "}" with "}]" if needed
            pMessage = highlightParameters(pMessage);

            mLogger.logp(Level.FINEST, mLogger.getName(), pMethodName, pMessage, pThrowable);
        }
    }

    // INFO ENTERING/EXITING

    public void logInfoEntering(final String pMethodName) {
        // Delegates to the two-argument logInfo, so the message is the bare word "Entering" with
        // no placeholders. A call with only a method name picks this overload over the varargs
        // one.
        logInfo(pMethodName, FlexLogger.ENTRY);
    }

    public void logInfoExiting(final String pMethodName) {
        logInfo(pMethodName, FlexLogger.EXIT);
    }

    public void logInfoEntering(final String pMethodName, final Object... pParams) {
        if (mLogger != null && isInfo()) {
            // The message is built from the length of pParams and the same array is passed as
            // parameters, so placeholder n receives pParams[n]. Example: ("save", 42, "bob") logs
            // "Entering [42], [bob]".
            mLogger.logp(Level.INFO, mLogger.getName(), pMethodName, entryOrExitMessage(FlexLogger.ENTRY, pParams), pParams);
        }
    }

    public void logInfoExiting(final String pMethodName, final Object pParam) {
        if (mLogger != null && isInfo()) {
            // pParam's static type is Object, so it is wrapped as a one-element array even when
            // null: the message is "Exiting [{0}]", and a null value prints as "Exiting [null]".
            mLogger.logp(Level.INFO, mLogger.getName(), pMethodName, entryOrExitMessage(FlexLogger.EXIT, pParam), pParam);
        }
    }

    // FINER ENTERING/EXITING

    public void logFinerEntering(final String pMethodName) {
        logFiner(pMethodName, FlexLogger.ENTRY);
    }

    public void logFinerExiting(final String pMethodName) {
        logFiner(pMethodName, FlexLogger.EXIT);
    }

    public void logFinerEntering(final String pMethodName, final Object... pParams) {
        if (mLogger != null && isFiner()) {
            // The FINER entering and exiting methods mirror the INFO ones, differing only in level
            // and in the check they are gated on.
            mLogger.logp(Level.FINER, mLogger.getName(), pMethodName, entryOrExitMessage(FlexLogger.ENTRY, pParams), pParams);
        }
    }

    public void logFinerExiting(final String pMethodName, final Object pParam) {
        if (mLogger != null && isFiner()) {
            mLogger.logp(Level.FINER, mLogger.getName(), pMethodName, entryOrExitMessage(FlexLogger.EXIT, pParam), pParam);
        }
    }

    // FINE ENTERING/EXITING

    public void logFineEntering(final String pMethodName) {
        logFine(pMethodName, FlexLogger.ENTRY);
    }

    public void logFineExiting(final String pMethodName) {
        logFine(pMethodName, FlexLogger.EXIT);
    }

    public void logFineEntering(final String pMethodName, final Object... pParams) {
        if (mLogger != null && isFine()) {
            // FINE variant, built the same way as at INFO.
            mLogger.logp(Level.FINE, mLogger.getName(), pMethodName, entryOrExitMessage(FlexLogger.ENTRY, pParams), pParams);
        }
    }

    public void logFineExiting(final String pMethodName, final Object pParam) {
        if (mLogger != null && isFine()) {
            mLogger.logp(Level.FINE, mLogger.getName(), pMethodName, entryOrExitMessage(FlexLogger.EXIT, pParam), pParam);
        }
    }

    // FINEST ENTERING/EXITING

    public void logFinestEntering(final String pMethodName) {
        logFinest(pMethodName, FlexLogger.ENTRY);
    }

    public void logFinestExiting(final String pMethodName) {
        logFinest(pMethodName, FlexLogger.EXIT);
    }

    public void logFinestEntering(final String pMethodName, final Object... pParams) {
        if (mLogger != null && isFinest()) {
            // FINEST variant, built the same way as at INFO.
            mLogger.logp(Level.FINEST, mLogger.getName(), pMethodName, entryOrExitMessage(FlexLogger.ENTRY, pParams), pParams);
        }
    }

    public void logFinestExiting(final String pMethodName, final Object pParam) {
        if (mLogger != null && isFinest()) {
            mLogger.logp(Level.FINEST, mLogger.getName(), pMethodName, entryOrExitMessage(FlexLogger.EXIT, pParam), pParam);
        }
    }

    // Support Methods

    private String highlightParameters(String pMessage) {
        // A null message passes through as null. Every brace is wrapped, not just those forming
        // placeholders, so "{a}" becomes "[{a}]".
        if (pMessage != null) {
            pMessage = pMessage.replace("{", "[{");
            pMessage = pMessage.replace("}", "}]");
        }

        // Every log call that carries params or a throwable passes through here, so those records
        // see the current thread's user and call ids; the two-argument log methods refresh them
        // themselves.
        updateTLValues();

        return pMessage;
    }

    /**
     * Copies the current user id, call context id and session id from FlexContext into this
     * thread's formatter map, so a record formatted afterwards on this thread can show them. It
     * does nothing when initializeTL found no map.
     */
    private void updateTLValues() {

        if (sFormatterTL != null) {

            final Map<String, String> contextValues = sFormatterTL.get();

            final NamedContext ffContext = FlexContext.singleton().getFlexFoundationContext();

            final FlexUserProfile userProfile = (FlexUserProfile) ffContext
                .getObject("userProfile");

            // Removing the key when no profile is present keeps a user id stored by an earlier
            // call on the same thread from showing up on this record.
            if (userProfile != null) {

                contextValues.put("contextUser", userProfile.getUserID());

            } else {
                contextValues.remove("contextUser");
            }

            final String callContextId = ffContext.getString("callContextId");
            // Both ids are overwritten on every refresh rather than merged, so after each call the
            // map holds the latest context values for this thread.
            contextValues.put("callContextId", callContextId);

            final String internalSessionId = ffContext.getString("internalSessionId");
            contextValues.put("internalSessionId", internalSessionId);

        }

    }

}
