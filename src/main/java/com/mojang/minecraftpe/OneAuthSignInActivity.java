/*
 * Runs one sign-in attempt when the activity is created and returns its outcome to the caller as a
 * result Intent. The "PromptBehavior" extra picks the path: an interactive sign-in shown in an
 * embedded OneAuth fragment, or a silent token request for a cached account whose hint matches
 * "UserHint". Both paths end in a OneAuth listener that hands the AuthResult to one of three
 * returnResults overloads, each of which sets result code 2000 and finishes. mUserName is shared
 * state: a listener fills it from the signed-in account before the token overload checks it, and
 * the cancel overload echoes it back. mUxHandle holds the interactive UX context until the
 * listener fires or the activity is destroyed.
 */
package com.mojang.minecraftpe;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.microsoft.authentication.Account;
import com.microsoft.authentication.AuthParameters;
import com.microsoft.authentication.AuthResult;
import com.microsoft.authentication.Error;
import com.microsoft.authentication.IAuthenticator.IOnCredentialObtainedListener;
import com.microsoft.authentication.OneAuth;
import com.microsoft.authentication.Status;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class OneAuthSignInActivity extends AppCompatActivity
{
    private boolean mDialogOpen = false;
    /**
     * Handle of the embedded-fragment UX context, or null when none is held, so releaseUxContext
     * can run any number of times.
     */
    private Integer mUxHandle = null;
    /**
     * Stays null until a listener sees a successful result, so a cancellation before that reports
     * a null "UserHint".
     */
    private String mUserName;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        signIn();
    }

    @Override
    public void onBackPressed() {
        // A back press is reported as a cancellation, not as an error. The result is set before
        // the base handler can finish the activity, so the caller receives it.
        returnResults();
        super.onBackPressed();
    }

    /**
     * User or application cancellation is reported the same way as a back press, with "Cancelled"
     * set to true; every other status goes back as the error's string, status ordinal and
     * sub-status.
     */
    private void returnResults( Error error ) {
        String errorString = error.toString();

        if ( error.getStatus() == Status.USER_CANCELED || error.getStatus() == Status.APPLICATION_CANCELED ) {
            returnResults();
        }
        else {
            Intent resultIntent = new Intent();
            resultIntent.putExtra( "errorString", errorString );
            // The status is sent as an enum ordinal, so the receiver must decode it with the same
            // Status ordering.
            resultIntent.putExtra( "errorStatus", error.getStatus().ordinal() );
            resultIntent.putExtra( "errorSubStatus", error.getSubStatus() );
            setResult( 2000, resultIntent );
            finish();
        }
    }

    /**
     * The token is checked before the login name, so a result with both empty reports only "Access
     * token was empty".
     */
    private void returnResults( String token, Date expiresOn ) {
        Intent resultIntent = new Intent();

        if ( token == null || token.isEmpty() ) {
            resultIntent.putExtra( "errorString", "Access token was empty" );
            resultIntent.putExtra( "errorStatus", Status.UNEXPECTED.ordinal() );
        }
        else if ( mUserName == null || mUserName.isEmpty() ) {
            resultIntent.putExtra( "errorString", "UserId was empty" );
            resultIntent.putExtra( "errorStatus", Status.UNEXPECTED.ordinal() );
        }
        else {
            resultIntent.putExtra( "UserHint", mUserName );
            resultIntent.putExtra( "AccessToken", token );
            if ( expiresOn != null ) {
                // Expiry is sent as whole seconds since the epoch, truncated, for example 90500 ms
                // becomes 90; the extra is left out when expiresOn is null.
                resultIntent.putExtra( "ExpiresOn", expiresOn.getTime() / 1000 );
            }
        }

        // Success, error and empty-token outcomes all use code 2000, so the caller tells them
        // apart only by their extras.
        setResult( 2000, resultIntent );
        finish();
    }

    private void returnResults() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra( "UserHint", mUserName );
        resultIntent.putExtra( "Cancelled", true );

        setResult( 2000, resultIntent );
        finish();
    }

    /**
     * Scans every cached account for a hint equal to userHint, ignoring case, then requests a
     * bearer token for target silently using that account's authority. userHint must be non-null
     * because it is lowercased for each comparison.
     */
    private void silentSignIn( String userHint, UUID correlationId, String target, IOnCredentialObtainedListener onCredentialObtainedListener ) {
        List<Account> accounts = OneAuth.getInstance().readAllAccounts( correlationId );

        for ( Account account : accounts ) {
            List<String> accountHints = account.getAccountHints();

            for ( String hint: accountHints ) {
                if ( hint.toLowerCase().equals( userHint.toLowerCase() ) ) {

                    AuthParameters authParameters = AuthParameters.CreateForBearer( account.getAuthority(), target );

                    OneAuth.getInstance().acquireCredentialSilently(
                            account,
                            authParameters,
                            correlationId,
                            onCredentialObtainedListener );

                    // Stopping at the first match means the listener is called exactly once.
                    return;
                }
            }
        }

        // if we didn't find a match, return an error to the onCredentialObtainedListener
        onCredentialObtainedListener.onObtainedCredential( new AuthResult( null, null, new Error() {
            @Override
            public Status getStatus() {
                return Status.UNEXPECTED;
            }

            @Override
            public int getSubStatus() {
                // Sub-status 404 marks the case where no cached account matched, as distinct from
                // other UNEXPECTED failures.
                return 404;
            }

            @Override
            public HashMap<String, String> getDiagnostics() {
                return null;
            }
        } ) );
    }

    /**
     * The UX context is hosted in this activity's fragment manager, and userHint is passed through
     * to prefill the interactive sign-in.
     */
    private void interactiveSignIn( String userHint, UUID correlationId ) {
        mUxHandle = OneAuth.createEmbeddedFragmentUxContext( this, getSupportFragmentManager() );

        IOnCredentialObtainedListener onCredentialObtainedListener = new IOnCredentialObtainedListener() {
            @Override
            public void onObtainedCredential( AuthResult authResult ) {
                // Releasing first frees the context on every outcome, and because the handle is
                // cleared, the later onDestroy call does nothing.
                releaseUxContext();

                Error error = authResult.getError();

                if ( error == null ) {
                    // mUserName must be set before returnResults, because that overload rejects an
                    // empty login name.
                    mUserName = authResult.getAccount().getLoginName();
                    String token = authResult.getCredential().getSecret();
                    returnResults( token, authResult.getCredential().getExpiresOn() );
                }
                else {
                    // User cancel or exception occurs
                    returnResults( error );
                }
            }
        };

        OneAuth.getInstance().signInInteractively( mUxHandle, userHint, null, null, correlationId, onCredentialObtainedListener );
    }

    private void releaseUxContext() {
        if ( mUxHandle != null ) {
            // Nulling the field before the release call means any call that arrives during the
            // release sees no handle and skips it.
            Integer uxHandle = mUxHandle;
            mUxHandle = null; // clear the field before releasing
            OneAuth.releaseUxContext( uxHandle );
        }
    }

    /**
     * PromptBehavior 0, which is also the default, signs in interactively. Any other value tries
     * silent sign-in, and correlationId is generated fresh for each attempt and shared by every
     * OneAuth call in it.
     */
    public void signIn() {
        Intent intent = getIntent();
        final int promptBehavior = intent.getIntExtra( "PromptBehavior", 0 );
        final String userHint = intent.getStringExtra( "UserHint" );
        final UUID correlationId = UUID.randomUUID();

        try {
            if( promptBehavior == 0 ) {
                interactiveSignIn( userHint, correlationId );
            } else {
                String targetExtra = intent.getStringExtra( "Target" );
                // This default target applies only when the caller supplies no "Target" extra.
                String target = (targetExtra == null) ? "https://auth-target.example" : targetExtra;

                silentSignIn( userHint, correlationId, target, new IOnCredentialObtainedListener() {
                    @Override
                    public void onObtainedCredential(AuthResult authResult) {
                        if ( authResult.getError() == null ) {
                            mUserName = authResult.getAccount().getLoginName();
                            String token = authResult.getCredential().getSecret();
                            returnResults( token, authResult.getCredential().getExpiresOn() );
                            return;
                        }
                        else if ( promptBehavior == 1 ) {
                            Log.e( "unexpected", String.format( "AAD: SilentSignin Failed with error but Attempt SSO, %s/%d == %d", authResult.getError().getStatus().toString(), authResult.getError().getStatus().ordinal(), authResult.getError().getSubStatus() ) );
                            returnResults();
                            return;
                        }

                        // Any PromptBehavior value other than 0 or 1 returns the silent failure's
                        // error details.
                        returnResults( authResult.getError() );
                    }
                } );
            }
        } catch ( Exception e ) {
            if ( e instanceof InterruptedException ) Thread.currentThread().interrupt();
            Log.e( "unexpected", e.getMessage() );
            // An exception while starting either path is reported as a cancellation, so the caller
            // still gets a result.
            returnResults();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This covers destruction while an interactive sign-in is still pending.
        releaseUxContext();
    }
}
