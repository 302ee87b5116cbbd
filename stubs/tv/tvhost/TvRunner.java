// Robolectric set up as the TV that runs the app (a stand-in for the device, not app code).
package tvhost;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Runs the app under Robolectric with its native signer, libbtime, loaded as on the TV. */
public class TvRunner extends RobolectricTestRunner {
    public TvRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * Only BTEngine is exempted; other classes keep the no-op loadLibrary.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Robolectric makes System.loadLibrary a no-op in the classes it instruments; left
        // uninstrumented, BTEngine loads libbtime itself from java.library.path.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotInstrumentClass("com.dw.edu.maths.tv.engine.BTEngine")
                .build();
    }
}
