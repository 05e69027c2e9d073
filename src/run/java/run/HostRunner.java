/*
 * Runs JUnit tests under Robolectric with two things set up in the class's static initializer, so
 * both exist before any test or app code runs: an in-memory JCA key store registered under the
 * name "AndroidKeyStore", and the local backend. KeyStoreProvider maps the KeyStore and AES
 * KeyGenerator services to Store and AesGenerator, which the JCA creates from their class names.
 * AesGenerator writes each key made for a spec's alias into the shared KEYS map. Store reads,
 * lists and deletes entries in that same map, so a key generated under an alias is later found
 * through KeyStore.getKey.
 */
package run;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Robolectric as the app's Android host, with the one device service it lacks: the "AndroidKeyStore"
 * that EncryptedSharedPreferences keeps its master key in (here an in-memory key store for AES keys).
 * The backend stand-in is started first, so the app's coded hosts point at it from BestTvApp.onCreate on.
 */
public class HostRunner extends RobolectricTestRunner {
    static {
        // The provider is added only if none is registered under that name yet, so loading this
        // class again adds no second copy.
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new KeyStoreProvider());
        try {
            AppDriver.startBackend();
        } catch (Exception e) {
            // A failure in a static initializer surfaces as ExceptionInInitializerError, so no
            // test under this runner starts without a backend.
            throw new IllegalStateException("the backend stand-in did not start", e);
        }
    }

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * The one store behind both the generator and the key store. Entries live until
     * engineDeleteEntry removes them. ConcurrentHashMap rejects null keys, so a null alias throws
     * NullPointerException.
     */
    static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    /**
     * The JCA builds the named classes by reflection, which is why AesGenerator and Store are
     * public with no-argument constructors.
     */
    static final class KeyStoreProvider extends Provider {
        KeyStoreProvider() {
            super("AndroidKeyStore", "1.0", "in-memory Android key store for the Robolectric host");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", AesGenerator.class.getName());
        }
    }

    /** Generates AES keys under the alias of the KeyGenParameterSpec it is given and keeps them. */
    public static final class AesGenerator extends KeyGeneratorSpi {
        private String alias;
        private int bits = 256;
        private SecureRandom random = new SecureRandom();

        @Override
        protected void engineInit(SecureRandom random) {
            if (random != null) this.random = random;
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // The random source is set first, so it is in place even if reading the spec then
            // throws.
            engineInit(random);
            try { // android.security.keystore.KeyGenParameterSpec lives in Robolectric's sandbox: read it reflectively
                alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
                int size = (Integer) params.getClass().getMethod("getKeySize").invoke(params);
                // A size of 0 or less leaves bits unchanged, which is 256 unless an earlier init
                // set it.
                if (size > 0) bits = size;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("not a KeyGenParameterSpec: " + params, e);
            }
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            // The alias is not reset here, so a key generated after this init is still stored
            // under any alias from an earlier spec init.
            bits = keysize;
            engineInit(random);
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // The key length is bits / 8 bytes, rounded down: 256 gives 32 bytes and 128 gives 16.
            byte[] bytes = new byte[bits / 8];
            random.nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            // Without an alias the key is returned but never stored; generating again with the
            // same alias replaces the earlier key.
            if (alias != null) KEYS.put(alias, key);
            return key;
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        /**
         * The date is taken at the time of the call, not when the key was stored.
         */
        @Override public Date engineGetCreationDate(String alias) { return KEYS.containsKey(alias) ? new Date() : null; }
        /**
         * The password and the certificate chain are ignored; only the key is kept.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        /**
         * Enumerates the map's live key view, which ConcurrentHashMap iterates without failing on
         * concurrent changes.
         */
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        /**
         * Loading and storing do nothing, so the store's contents are only what this JVM has put
         * into KEYS.
         */
        @Override public void engineStore(java.io.OutputStream stream, char[] password) { }
        @Override public void engineLoad(java.io.InputStream stream, char[] password) { }
    }
}
