/*
 * Starts the native core through MSALInternal.startup and checks where an interactive sign-in
 * goes, that the common library's logger reaches the Android log, and what readDeviceInfo reports
 * from the BrokerAppStandIn singleton. That singleton keeps its state across tests, so setUp marks
 * it installed, not shared, and empties its accounts; one test calls setUp again between two
 * sign-ins for the same reason. Asynchronous results are handed over through an AtomicReference
 * and waited on with a CountDownLatch for up to 10 seconds.
 */
package com.microsoft.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.microsoft.identity.common.internal.broker.BrokerAppStandIn;
import com.microsoft.identity.common.java.dto.AccountRecord;
import com.microsoft.identity.common.logging.Logger;
import com.microsoft.identity.internal.AccountInternal;
import com.microsoft.identity.internal.AuthConfigurationInternal;
import com.microsoft.identity.internal.AuthParametersInternal;
import com.microsoft.identity.internal.AuthenticationEventSink;
import com.microsoft.identity.internal.AuthenticatorFactoryInternal;
import com.microsoft.identity.internal.CredentialInternal;
import com.microsoft.identity.internal.DeviceInfoResultInternal;
import com.microsoft.identity.internal.DeviceMode;
import com.microsoft.identity.internal.ErrorInternal;
import com.microsoft.identity.internal.FlightStatus;
import com.microsoft.identity.internal.ui.UxContextManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MSALInternalTest {
    /**
     * A new activity for each test; startup is given this one, and the core must register it as UX
     * context 0.
     */
    private Activity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        final BrokerAppStandIn app = BrokerAppStandIn.getInstance();
        app.setInstalled(true);
        app.setSharedDevice(false);
        // Empties the broker's account list, because signInGoesToBroker tells where a sign-in went
        // by whether that list is empty afterwards.
        for (AccountRecord account : app.getAccounts()) {
            app.removeAccount(account.getHomeAccountId());
        }
    }

    /**
     * Holds only flight 106; with shared device mode off, the tests show that this flight alone
     * decides whether sign-in goes through the broker.
     */
    private static HashMap<Integer, FlightStatus> brokerFlight(FlightStatus status) {
        final HashMap<Integer, FlightStatus> flights = new HashMap<>();
        flights.put(106, status);
        return flights;
    }

    /**
     * Starts the core and signs user in through it; the result is whether the broker signed the
     * user in.
     */
    private boolean signInGoesToBroker(boolean sharedDeviceMode, FlightStatus flight) throws InterruptedException {
        // startup returns null when it succeeds, so a non-null value fails the test before any
        // sign-in.
        assertNull(MSALInternal.startup(new AuthConfigurationInternal("app", "msauth://app", sharedDeviceMode), mActivity,
                brokerFlight(flight)));
        final AuthParametersInternal parameters = AuthParametersInternal.getDefault();
        parameters.setAuthority("https://login.example.com/tenant");
        parameters.addRequestedScope("scope.read");
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<ErrorInternal> error = new AtomicReference<>();
        AuthenticatorFactoryInternal.getAuthenticator().signInInteractively(parameters, UUID.randomUUID(), "user@example.com",
                new AuthenticationEventSink() {
                    @Override
                    public void onComplete(AccountInternal account, CredentialInternal credential, ErrorInternal e) {
                        error.set(e);
                        done.countDown();
                    }
                });
        // Fails if the sink is not called within 10 seconds, instead of reading an empty error
        // reference.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNull(error.get());
        // The core lists exactly one account whichever path signed the user in.
        assertEquals(1, AuthenticatorFactoryInternal.getAuthenticator().readAllAccounts().size());
        // The broker's list was emptied in setUp, so it is non-empty only if the broker signed the
        // user in.
        return !BrokerAppStandIn.getInstance().getAccounts().isEmpty();
    }

    @Test
    public void startupSetsUpTheCoreWithTheActivityAndTheLoggerBridge() throws Exception {
        // With the flight disabled and shared device mode off, sign-in stays out of the broker.
        assertTrue(!signInGoesToBroker(false, FlightStatus.DISABLED));
        assertSame(mActivity, UxContextManager.getInstance().getUxContext(0).getActivity());

        // Of the two messages only the warning reaches the Android log under the tag; the PII info
        // message does not.
        ShadowLog.clear();
        Logger.warn("bridge-test", "from the common library");
        Logger.infoPII("bridge-test", null, "secret user name");
        assertEquals(1, ShadowLog.getLogsForTag("bridge-test").size());
        assertTrue(ShadowLog.getLogsForTag("bridge-test").get(0).msg.contains("from the common library"));
    }

    @Test
    public void brokerIsAttachedByFlightOrSharedDeviceMode() throws Exception {
        assertTrue(signInGoesToBroker(false, FlightStatus.ENABLED));
        // Resets the broker's state and makes a new activity before the second sign-in, so the
        // first sign-in's account cannot make it look as if the broker was used.
        setUp();
        // Shared device mode alone sends sign-in to the broker, even with the flight disabled.
        assertTrue(signInGoesToBroker(true, FlightStatus.DISABLED));
    }

    private DeviceInfoResultInternal readDeviceInfo() throws InterruptedException {
        final AtomicReference<DeviceInfoResultInternal> result = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        // Uses the application context, not the activity, and waits for the callback as
        // signInGoesToBroker does.
        MSALInternal.readDeviceInfo(RuntimeEnvironment.getApplication(), UUID.randomUUID(), new MSALInternal.IDeviceInfoCompletion() {
            @Override
            public void onReadDeviceInfoCompleted(DeviceInfoResultInternal deviceInfoResult) {
                result.set(deviceInfoResult);
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void readDeviceInfoReportsTheBrokersDeviceMode() throws Exception {
        // A broker that is not in shared mode gives EXCLUSIVE, shared mode gives SHARED, and an
        // uninstalled broker gives a result carrying an error rather than an exception.
        assertEquals(DeviceMode.EXCLUSIVE, readDeviceInfo().getDeviceMode());
        BrokerAppStandIn.getInstance().setSharedDevice(true);
        assertEquals(DeviceMode.SHARED, readDeviceInfo().getDeviceMode());
        BrokerAppStandIn.getInstance().setInstalled(false);
        assertNotNull(readDeviceInfo().getError());
    }

    @Test(expected = IllegalArgumentException.class)
    public void readDeviceInfoRefusesANullCallback() {
        // A null callback throws IllegalArgumentException on the calling thread before any work
        // starts.
        MSALInternal.readDeviceInfo(RuntimeEnvironment.getApplication(), UUID.randomUUID(), null);
    }
}
