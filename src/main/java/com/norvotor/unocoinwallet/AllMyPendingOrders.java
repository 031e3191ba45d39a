/*
 * Lists the signed-in user's open orders and lets them cancel one; every exit returns to the
 * caller with result code 844. Each onResume runs loadUserState, which reads the stored token and
 * profile, sets the empty-screen text and then calls fetchOpenOrders; a successful reply is
 * flattened by showOpenOrders into the transactions list that the adapter displays. Cancelling
 * goes showDeleteOrderDialog, then a dialog with code -2026, then handleDialogResult, then
 * deleteOrder, which reloads the list on success. onPause cancels a pending list request, and that
 * request's onFailure ignores the cancellation.
 */
package com.norvotor.unocoinwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import com.google.android.material.snackbar.Snackbar;
import com.norvotor.unocoinwallet.customview.ButtonWithDinFont;
import com.norvotor.unocoinwallet.customview.TextViewWithDinFont;
import com.norvotor.unocoinwallet.responsemodel.GenericResponseModel;
import com.norvotor.unocoinwallet.responsemodel.open_orders.OpenOrdersResponse;
import com.norvotor.unocoinwallet.responsemodel.open_orders.Transaction;
import com.norvotor.unocoinwallet.responsemodel.user_response.UserResponseModel;
import com.norvotor.unocoinwallet.adapters.OpenOrdersAdapter;
import com.norvotor.unocoinwallet.util.DialogUtils;
import api.ApiClient;
import com.norvotor.unocoinwallet.api.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class AllMyPendingOrders extends BundleActivity
{

	Toolbar toolbar;
	TextViewWithDinFont toolbarTitle;
	Drawable backIcon;

	private OpenOrdersAdapter adapter;
	private GifImageView loadingGif;
	/**
	 * The adapter is built over this same list instance, so the code always changes it in place
	 * (clear, add) and then calls notifyDataSetChanged instead of replacing it.
	 */
	private final ArrayList<Transaction> transactions = new ArrayList<>();

	private LinearLayout emptyView, snackbarAnchor;
	private ButtonWithDinFont placeOrderButton;
	private TextViewWithDinFont messageView;
	/**
	 * Kept in a field only so onPause can cancel the list request still in flight.
	 */
	private Call<OpenOrdersResponse> openOrdersCall;
	/**
	 * Set by showDeleteOrderDialog and read later by deleteOrder once the user confirms, so the
	 * dialog must come first.
	 */
	private String orderId;

	/**
	 * Chooses the empty-screen wording from the stored profile, then loads the orders; the string
	 * "0" from prefs is treated as "no value stored" for both the token and the profile.
	 */
	private void loadUserState()
	{

		// With no token, nothing is requested: the method returns before fetchOpenOrders, leaving
		// the empty view visible.
		if( prefs.getString( "authorized_oauth_token" ).equals( "0" ) )
		{

			// USER HAS NOT LOGGED IN, SHOW EMPTY SCREEN
			emptyView.setVisibility( View.VISIBLE );
			return;

		} else
		{
			if( !prefs.getString( "authorized_oauth_token" ).equals( "0" ) )
			{
				// USER HAS LOGGED IN, READ STORED USER PROFILE
				if( !prefs.getString( "user_profile" ).equals( "0" ) )
				{

					Gson parser = new Gson();

					String userProfileData = null;
					try
					{
						// Round-trips the stored string through JSONObject before Gson parses it;
						// on a parse error userProfileData stays null.
						userProfileData = new JSONObject( prefs.getString( "user_profile" ) ).toString();
					} catch( JSONException e )
					{
						e.printStackTrace();
					}
					UserResponseModel userData = parser.fromJson( userProfileData, UserResponseModel.class );

					updatePlaceOrderState( userData );

				}

			}

		}

		fetchOpenOrders();

	}

	/**
	 * Leaves the screen with an empty MESSAGE; the caller receives result code 844 like every
	 * other exit, and the goingToOtherActivity flag is set to "true" first.
	 */
	private void onPlaceOrderClick( View v )
	{

		prefs.putString( "goingToOtherActivity", "true" );
		Intent returnIntent = new Intent();
		returnIntent.putExtra( "MESSAGE", "" );
		setResult( 844, returnIntent );
		finish();

	}

	private void fetchOpenOrders()
	{

		loadingGif.setVisibility( View.VISIBLE );

		// The token is sent as a Bearer Authorization value; the call object is kept so onPause
		// can cancel it.
		openOrdersCall = ApiClient.create(this , ApiService.class).getOpenOrders( "Bearer " + prefs.getString( "authorized_oauth_token" ) );

		openOrdersCall.enqueue( new Callback<OpenOrdersResponse>()
		{
			@Override
			public void onResponse( Call<OpenOrdersResponse> call, Response<OpenOrdersResponse> response )
			{

				loadingGif.setVisibility( View.GONE );

				// Both 200 and 201 count as success; any other code empties the list so no earlier
				// orders stay on screen.
				if( response.code() != 200 && response.code() != 201 )
				{
					transactions.clear();

					adapter.notifyDataSetChanged();

					// A 403 is shown as the not-verified state (same texts as
					// updatePlaceOrderState's fallback) rather than as an error message.
					if( response.code() == 403 )
					{
						messageView.setText( getResources().getString( R.string.staticMOOANV ) );
						placeOrderButton.setText( getResources().getString( R.string.staticVN ) );

						emptyView.setVisibility( View.VISIBLE );
					} else
					{
						try
						{
							// Expects a body shaped like {"error":{"message":...}}; a missing body
							// or different shape falls through to the generic message.
							JSONObject errorBody = new JSONObject( response.errorBody().string() );
							String error = errorBody.getJSONObject( "error" ).getString( "message" );
							Snackbar.make( snackbarAnchor, error, Snackbar.LENGTH_LONG ).show();
						} catch( Exception e )
						{
							String err = getResources().getString( R.string.somethingWentWrong_error );
							Snackbar.make( snackbarAnchor, err, Snackbar.LENGTH_LONG ).show();
						}
					}

				} else
					showOpenOrders( response.body() );

			}

			@Override
			public void onFailure( Call<OpenOrdersResponse> call, Throwable t )
			{
				// onPause cancels the request on purpose, so no error is shown for that case.
				if( call.isCanceled() )
					return;
				String err = getResources().getString( R.string.server_error );
				loadingGif.setVisibility( View.GONE );
				Snackbar.make( snackbarAnchor, err, Snackbar.LENGTH_LONG ).show();
			}
		} );

	}

	@SuppressLint( "PrivateResource" )
	private void setupToolbar()
	{

		toolbar = findViewById( R.id.toolbar );
		toolbarTitle = toolbar.findViewById( R.id.toolbar_title );
		toolbarTitle.setText( Html.fromHtml( getResources().getString(R.string.staticMy ) + " " + getResources().getString(R.string.staticOT  ) ) );

		setSupportActionBar( toolbar );

		if( getSupportActionBar() != null )
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled( true );
			getSupportActionBar().setTitle( "" );
		}

		// Tints the platform back arrow with the accent color and uses it as the toolbar's up
		// icon.
		backIcon = ContextCompat.getDrawable( this, R.drawable.abc_ic_ab_back_material );
		// noinspection ConstantConditions
		backIcon.setColorFilter( getResources().getColor( R.color.colorAccent ), PorterDuff.Mode.SRC_ATOP );
		getSupportActionBar().setHomeAsUpIndicator( backIcon );

	}

	/**
	 * Flattens the grouped reply into one row per transaction. Example: groups of 2 and 6
	 * transactions give 8 rows; rows 0 and 2 carry a header, the first two rows have showViewAll
	 * false and the last six true, because the group size is 5 or more.
	 */
	private void showOpenOrders( OpenOrdersResponse response )
	{

		transactions.clear();

		for( int i = 0 ; i < response.getOpen_orders().size() ; i++ )
		{
			for( int j = 0 ; j < response.getOpen_orders().get( i ).getTransactions().size() ; j++ )
			{
				int listSize = response.getOpen_orders().get( i ).getTransactions().size();
				// The flag describes the whole group, so it is the same for every row of that
				// group.
				boolean shouldShowViewAll = listSize >= 5;

				Transaction transaction = new Transaction();
				// Only the first transaction of each group gets a header.
				transaction.setShowHeader( j == 0 );
				transaction.setId( response.getOpen_orders().get( i ).getTransactions().get( j ).getId() );
				transaction.setCoin( response.getOpen_orders().get( i ).getTransactions().get( j ).getCoin() );
				transaction.setVolume( response.getOpen_orders().get( i ).getTransactions().get( j ).getVolume() );
				transaction.setFee_tax_rate( response.getOpen_orders().get( i ).getTransactions().get( j ).getFee_tax_rate() );
				transaction.setCreated_at( response.getOpen_orders().get( i ).getTransactions().get( j ).getCreated_at() );
				transaction.setRate( response.getOpen_orders().get( i ).getTransactions().get( j ).getRate() );
				transaction.setTotal_amount( response.getOpen_orders().get( i ).getTransactions().get( j ).getTotal_amount() );
				transaction.setOrder_type( response.getOpen_orders().get( i ).getTransactions().get( j ).getOrder_type() );
				transaction.setCurrent_amount( response.getOpen_orders().get( i ).getTransactions().get( j ).getCurrent_amount() );
				transaction.setLocked_charges( response.getOpen_orders().get( i ).getTransactions().get( j ).getLocked_charges() );
				transaction.setBase_coin( response.getOpen_orders().get( i ).getTransactions().get( j ).getBase_coin() );

				transaction.setAdvance_order_type( response.getOpen_orders().get( i ).getTransactions().get( j ).getAdvance_order_type() );
				transaction.setTrigger_price( response.getOpen_orders().get( i ).getTransactions().get( j ).getTrigger_price() );
				// A null parent id is stored as 0.
				transaction.setAdvanced_parent_id( response.getOpen_orders().get( i ).getTransactions().get( j ).getAdvanced_parent_id() == null ? 0 :
						response.getOpen_orders().get( i ).getTransactions().get( j ).getAdvanced_parent_id() );
				transaction.setShowViewAll( shouldShowViewAll );

				transactions.add( transaction );
			}
		}

		adapter.notifyDataSetChanged();

		// The empty view is shown only when no group had any transaction.
		emptyView.setVisibility( transactions.size() == 0 ? View.VISIBLE : View.GONE );

	}

	/**
	 * Uses only the first user in the profile. Verification status 21 with status 1 gets the
	 * place-order wording; every other combination gets the not-verified wording and the button
	 * text from staticVN.
	 */
	private void updatePlaceOrderState( UserResponseModel userData )
	{

		if( ( userData.getUsers().get( 0 ).getVerification_status() == 21 ) && userData.getUsers().get( 0 ).getStatus() == 1 )
		{
			messageView.setText( getResources().getString( R.string.staticMOONOO ) );
			placeOrderButton.setText( getResources().getString( R.string.staticPlaceOrder ) );
		} else if( ( userData.getUsers().get( 0 ).getVerification_status() == 0 ) ||
				( userData.getUsers().get( 0 ).getVerification_status() == 22 ) ||
				( userData.getUsers().get( 0 ).getVerification_status() == 23 ) || userData.getUsers().get( 0 ).getStatus() == 0 )
		{
			messageView.setText( getResources().getString( R.string.staticMOOANV ) );
			placeOrderButton.setText( getResources().getString( R.string.staticVN ) );
		} else
		{
			messageView.setText( getResources().getString( R.string.staticMOOANV ) );
			placeOrderButton.setText( getResources().getString( R.string.staticVN ) );
		}

		// The empty view is hidden here; fetchOpenOrders shows it again if no orders come back.
		emptyView.setVisibility( View.GONE );

	}

	/**
	 * Builds the confirmation from the coin and amount (as "coin amount") and tags the dialog with
	 * -2026, which handleDialogResult maps back to deleteOrder.
	 */
	public void showDeleteOrderDialog( String amount, String order_id, String coin )
	{
		orderId = order_id;

		String delete_order = getResources().getQuantityString( R.plurals.staticDeleteOrder, 1, coin + " " + amount );
		DialogUtils.showMessage( delete_order, this, -2026 );
	}

	public void deleteOrder()
	{

		AllMyPendingOrders context = this;

		// Blocks all touches while the cancel request runs; both callbacks clear the flag before
		// doing anything else, so the screen is never left frozen.
		this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE );

		loadingGif.setVisibility( View.VISIBLE );

		ApiService service = ApiClient.create(this , ApiService.class);
		HashMap<String, String> orderIdMap = new HashMap<>();
		// Sends the id remembered from showDeleteOrderDialog under the key "orderid".
		orderIdMap.put( "orderid", "" + orderId );

		service.cancelOrder( "Bearer " + prefs.getString( "authorized_oauth_token" ), orderIdMap ).enqueue( new Callback<GenericResponseModel>()
		{
			@Override
			public void onResponse( Call<GenericResponseModel> call, Response<GenericResponseModel> response )
			{

				loadingGif.setVisibility( View.GONE );
				context.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE );

				if( response.code() != 200 && response.code() != 201 )
				{

					String finalMessage = "";

					switch( response.code() )
					{
						// Validation errors are read as {"error":{"errors":{key:[msg,...]}}}; only
						// the first message of the first key is shown.
						case 422:

							JSONObject errorBody;
							try
							{
								errorBody = new JSONObject( response.errorBody().string() );
								JSONArray errorArray = errorBody.getJSONObject( "error" ).getJSONObject( "errors" ).names();

								String keyFound = errorArray.getString( 0 );
								finalMessage = errorBody.getJSONObject( "error" ).getJSONObject( "errors" ).getJSONArray( keyFound ).get( 0 ).toString();

								// The dialog code is the HTTP status, so handleDialogResult passes
								// 426 and 503 on to the base class.
								DialogUtils.showMessage( finalMessage, AllMyPendingOrders.this, response.code() );

							} catch( Exception e )
							{

								String err = getResources().getString( R.string.somethingWentWrong_error );
								Snackbar.make( snackbarAnchor, err, Snackbar.LENGTH_LONG ).show();
							}

							break;

						default:
							try
							{
								JSONObject errorBody2 = new JSONObject( response.errorBody().string() );
								finalMessage = errorBody2.getJSONObject( "error" ).getString( "message" );

								DialogUtils.showMessage( finalMessage, AllMyPendingOrders.this, response.code() );

							} catch( Exception e )
							{

								String err = getResources().getString( R.string.somethingWentWrong_error );
								Snackbar.make( snackbarAnchor, err, Snackbar.LENGTH_LONG ).show();

							}

							break;
					}

				} else
				{

					GenericResponseModel serverResponse = response.body();

					DialogUtils.showMessage( serverResponse.getMessage(), AllMyPendingOrders.this, response.code() );

					// On success the old rows are dropped at once and the list is requested again.
					transactions.clear();
					adapter.notifyDataSetChanged();
					fetchOpenOrders();

				}

			}

			@Override
			public void onFailure( Call<GenericResponseModel> call, Throwable t )
			{

				loadingGif.setVisibility( View.GONE );
				context.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE );

				String err = getResources().getString( R.string.server_error );
				Snackbar.make( snackbarAnchor, err, Snackbar.LENGTH_LONG ).show();

			}
		} );

	}

	public void openTradeScreen( String current_coin )
	{

		// The "needsPasscode" extra is put twice with the same value; the second put replaces the
		// first.
		Intent intent = new Intent( this, MyPendingTradeCoin.class );
		intent.putExtra( "needsPasscode", false );
		intent.putExtra( "COIN", current_coin );
		intent.putExtra( "needsPasscode", false );
		intent.putExtra( "show_passcode", "false" );

		// Started with request code 844; onActivityResult acts only on 999.
		startActivityForResult( intent, 844 );

	}

	@Override
	public void handleDialogResult( boolean success, int requestCode )
	{

		// Codes 555, 426 and 503 go to the base class with success forced to true; -2026 is the
		// cancel-order confirmation from showDeleteOrderDialog.
		if( ( requestCode == 555 ) || requestCode == 426 || requestCode == 503 )
		{
			super.handleDialogResult( true, requestCode );
		} else if( requestCode == -2026 )
		{
			// User confirmed cancelling the order
			deleteOrder();
		}

	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{

		super.onActivityResult( requestCode, resultCode, data );

		if( requestCode == 999 )
		{
			// For request 999, "quit" and "logout" are passed on to this screen's caller with
			// result 844; any other MESSAGE keeps the screen open.
			if( data.getStringExtra( "MESSAGE" ).equals( "quit" ) )
			{
				prefs.putString( "goingToOtherActivity", "true" );
				Intent returnIntent = new Intent();
				returnIntent.putExtra( "MESSAGE", "quit" );
				setResult( 844, returnIntent );
				finish();
			} else if( data.getStringExtra( "MESSAGE" ).equals( "logout" ) )
			{
				prefs.putString( "goingToOtherActivity", "true" );
				Intent returnIntent = new Intent();
				returnIntent.putExtra( "MESSAGE", "logout" );
				setResult( 844, returnIntent );
				finish();
			}
		}

	}

	@Override
	public void onBackPressed()
	{

		prefs.putString( "goingToOtherActivity", "true" );
		Intent returnIntent = new Intent();
		returnIntent.putExtra( "MESSAGE", "" );
		setResult( 844, returnIntent );
		finish();

	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{

		super.onCreate( savedInstanceState );
		// Views are looked up after setContentView and setupToolbar; the adapter is attached here,
		// before onResume first loads the data.
		setContentView( R.layout.activity_all_my_pending_trade );
		setupToolbar();

		emptyView = findViewById( R.id.noContentToDisplay );
		// Hidden until loadUserState or a reply decides that there is nothing to show.
		emptyView.setVisibility( View.GONE );

		messageView = findViewById( R.id.msgOpenOrder );
		placeOrderButton = findViewById( R.id.placeOrderBtn );

		loadingGif = findViewById( R.id.idGifanimator );
		RecyclerView recyclerView = findViewById( R.id.recycler_view_oo );

		adapter = new OpenOrdersAdapter( transactions, this );
		LinearLayoutManager mLayoutManager = new LinearLayoutManager( this );
		recyclerView.setLayoutManager( mLayoutManager );
		recyclerView.setItemAnimator( new DefaultItemAnimator() );
		recyclerView.setNestedScrollingEnabled( false );
		recyclerView.setAdapter( adapter );

		snackbarAnchor = findViewById( R.id.activity_transactions_buy_sell_btc );

		recyclerView.setLayoutManager( mLayoutManager );

		// Pressing the empty-screen button finishes this screen instead of opening another one.
		placeOrderButton.setOnClickListener( this::onPlaceOrderClick );

	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		// The toolbar up arrow behaves the same as onBackPressed.
		if( item.getItemId() == android.R.id.home )
		{
			prefs.putString( "goingToOtherActivity", "true" );
			Intent returnIntent = new Intent();
			returnIntent.putExtra( "MESSAGE", "" );
			setResult( 844, returnIntent );
			finish();
			return true;
		}

		return super.onOptionsItemSelected( item );
	}

	@Override
	public void onPause()
	{

		super.onPause();
		// Stops the list request so its callback does not update views after the screen has left
		// the foreground; onResume starts a new one.
		if( openOrdersCall != null && !openOrdersCall.isCanceled() )
			openOrdersCall.cancel();

	}

	@Override
	public void onResume()
	{

		super.onResume();
		loadUserState();

	}

}
