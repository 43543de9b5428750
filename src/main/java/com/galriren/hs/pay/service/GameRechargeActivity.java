/*
 * Drives a game top-up form: the user picks a game on another screen, the returned card ID starts
 * a price query, choosing a price starts an area query, and the order button submits an order and
 * then opens the order details screen. Each request runs as an AsyncTask that shows a progress
 * dialog and posts a parameter map to a URL built by URLUtil from a fixed code. Each task's
 * onPostExecute runs on the UI thread and fills the activity's shared fields (gamePrices, gameIds,
 * gameAreas and gameId). Prices must load before the price dialog can open. Picking a new game
 * clears the price and area views and disables the order button until prices arrive again.
 */
package com.galriren.hs.pay.service;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.ShowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏充值页面
 *
 */
public class GameRechargeActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Request code for the game list screen; onActivityResult acts only on results that carry this
	 * code.
	 */
	private final int GAME_SELECT = 21;

	private TextView tvGameName, tvPrice, tvArea;
	private LinearLayout llPrice, llArea;
	private EditText etUserId;
	private String userName;				// 用户名
	/**
	 * The game list result sets gameId first, and each price choice then overwrites it with that
	 * product's ID, so at order time it holds the ID of the selected face value.
	 */
	private String gameId, cardId;			// 游戏ID、卡ID
	/**
	 * Filled by GamePriceQuery and set back to null by gotoSelectGame, so selectGamePrice refuses
	 * to open until a fresh price list arrives.
	 */
	private String[] gamePrices;			// 充值面额
	/**
	 * Kept parallel to gamePrices: index i in both arrays belongs to the same product.
	 */
	private String[] gameIds;				// 游戏商品ID
	/**
	 * Filled by GameServiceQuery from the ROW entries of the latest successful area reply.
	 */
	private String[] gameAreas;				// 游戏商品分区
	private Button btnGameOrder;			// 生成游戏充值订单按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_recharge);
		
		init();
	}

	private void init() {
		findViewById(R.id.ll_game_recharge_name_select).setOnClickListener(this);
		tvGameName = (TextView) findViewById(R.id.tv_game_recharge_game_name);
		
		findViewById(R.id.ll_game_recharge_name_select).setOnClickListener(this);
		tvGameName = (TextView) findViewById(R.id.tv_game_recharge_game_name);
		llPrice = (LinearLayout) findViewById(R.id.ll_game_recharge_price_select);
		llPrice.setOnClickListener(this);
		llArea = (LinearLayout) findViewById(R.id.ll_game_recharge_area_select);
		llArea.setOnClickListener(this);
		tvPrice = (TextView) findViewById(R.id.tv_game_recharge_game_price);
		tvArea = (TextView) findViewById(R.id.tv_game_recharge_game_area);
		
		// The mobile number from the application object; every request on this screen sends it as
		// USRMP.
		userName = ((AppContext)getApplication()).getUserMobileNumber();
		
		btnGameOrder = (Button) findViewById(R.id.btn_game_recharge_game_order);
		btnGameOrder.setOnClickListener(this);
		
		etUserId = (EditText) findViewById(R.id.et_game_recharge_game_user_id);
	}
	
	@Override
	public void onClick(View v) {
		// Each id matches at most one branch, so the chain of ifs acts like a switch.
		int id = v.getId();
		if(id == R.id.ll_game_recharge_name_select) {
			gotoSelectGame();
		}
		if(id == R.id.ll_game_recharge_price_select) {
			selectGamePrice();
		}
		if(id == R.id.ll_game_recharge_area_select) {
			selectArea();
		}
		if(id == R.id.btn_game_recharge_game_order) {
			order();
		}
	}
	
	/**
	 * 游戏充值生成订单
	 */
	private void order() {
		String userId = etUserId.getText().toString().trim();
		// An empty or whitespace-only game account stops the order with a toast before any request
		// is made.
		if(userId == null || (userId != null && userId.equals(""))) {
			toast(this, "请输入游戏账号");
			return;
		}
		GameOrderTask gameOrderTask = new GameOrderTask();
		String userpsw = "";			// 游戏密码
		String gameSrv = "";			// 游戏服务器
		String retUrl = "";				// 返回地址
		// Holds the last area chosen in the dialog, or the first area loaded; it stays empty when
		// no area reply has arrived since a game was picked.
		String area = tvArea.getText().toString().trim();
		// 去掉价格前的货币符号
		String price = tvPrice.getText().toString().trim().replace("￥", "");
		String prddesc = "";			// 产品描述
		String biztype = "D4";			// 业务类型
		// The positions in this array must match the indexes read in GameOrderTask.doInBackground.
		// For example, index 2 is the fixed quantity "1" sent as CARDNUM, and index 8 is sent as
		// TXAMT, so a shown "￥50" is sent as "50".
		String[] params = {userName, gameId, "1", userId, userpsw, 
				area, gameSrv, retUrl, price, prddesc, biztype};
		gameOrderTask.execute(params);
	}
	
	/**
	 * 大区选择
	 */
	private void selectArea() {
		// The click handler copies the chosen entry of gameAreas into tvArea, which order() reads
		// later.
		new AlertDialog.Builder(this)
			.setTitle("请选择游戏大区")
			.setItems(gameAreas, new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					tvArea.setText(gameAreas[which]);
				}
			}).create().show();
	}

	private void selectGamePrice(){
		if(gamePrices == null) {
			toast(this, "未查询到商品价格信息！");
			return;
		}
		new AlertDialog.Builder(this)
		.setTitle("请选择充值面额")
		.setItems(gamePrices, new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The currency prefix keeps the text in the form that order() strips before
				// sending.
				tvPrice.setText("￥" + gamePrices[which]);
				// The same index is used in gameIds and in gamePrices, so the product ID matches
				// the chosen face value; the area list is then reloaded for that product.
				gameId = gameIds[which];
				// 查询游戏区
				queryService(gameId);
			}
		}).create().show();
	}
	
	private void gotoSelectGame() {
		// Clears every value left from the previous game before leaving, so old prices, areas or
		// an enabled order button cannot carry over to the next game.
		tvPrice.setText("充值面额");
		llPrice.setVisibility(View.GONE);
		tvArea.setText("");
		llArea.setVisibility(View.GONE);
		gamePrices = null;
		btnGameOrder.setEnabled(false);
		Intent it = new Intent(this, GameNameListActivity.class);
		startActivityForResult(it,GAME_SELECT);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		String gameName=data.getStringExtra("gameName");
		// Only a non-empty game name from the game list request updates the screen; the returned
		// card ID is used to load prices.
		if(!"".equals(gameName) && requestCode == GAME_SELECT){//如果返回码是游戏选择页面返回
			gameId=data.getStringExtra("gameId");
			// Stores cardId in the field and passes it to queryPrice in the same expression.
			queryPrice(cardId = data.getStringExtra("cardId"));
			tvGameName.setText(gameName);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void queryService(String gameId) {
		GameServiceQuery serviceQuery = new GameServiceQuery();
		// GameServiceQuery reads these as USRMP first and GAMEID second.
		String[] params = {userName, gameId};
		serviceQuery.execute(params);
	}
	
	private void queryPrice(String cardId) {
		GamePriceQuery priceQuery = new GamePriceQuery();
		String[] params = {userName, cardId};
		priceQuery.execute(params);
	}
	
	/**
	 * Sends USRMP and CARDID and only reports failures; its success branch leaves the screen
	 * unchanged.
	 */
	class GameQueryTask extends AsyncTask<String, Integer, Map<String, Object>> {
		
		private ShowDialog dialog;
		
		@Override
		protected void onPreExecute() {
			dialog = new ShowDialog(GameRechargeActivity.this);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("USRMP", params[0]);
			paramsMap.put("CARDID", params[1]);
			String orderId = "800231";
			String url = URLUtil.getURL(GameRechargeActivity.this, orderId);
			return NetCommunicate.getData(url, paramsMap);
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			dialog.cancel();
			if(result != null) {
				if("000000".equals(result.get("RSPCOD"))) {
					
				} else if("099990".equals(result.get("RSPCOD"))) {
					// On this reply code the screen finishes before checkLogin receives the server
					// message.
					finish();
					checkLogin(result.get("RSPMSG").toString());
				} else {
					toast(GameRechargeActivity.this, result.get("RSPMSG").toString());
				}
			} else {
				toast(GameRechargeActivity.this, "网络异常");
			}
			
			super.onPostExecute(result);
		}
	}

	/**
	 * 查询游戏商品价格
	 * 
	 * 查询成功后更新面额控件
	 * 
	 */
	class GamePriceQuery extends AsyncTask<String, Integer, Map<String, Object>> {
		
		private ShowDialog dialog;
		
		@Override
		protected void onPreExecute() {
			dialog = new ShowDialog(GameRechargeActivity.this);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("USRMP", params[0]);
			paramsMap.put("CARDID", params[1]);
			String orderId = "800232";
			String url = URLUtil.getURL(GameRechargeActivity.this, orderId);
			return NetCommunicate.getData(url, paramsMap);
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			dialog.cancel();
			if(result != null) {
				if("000000".equals(result.get("RSPCOD"))) {
					// A successful price reply is read as nested maps: CARDINFO, then
					// RET_CARDINFOS, then CARD.
					Map<String, Object> cardinfos = (Map<String, Object>) result.get("CARDINFO");
					Map<String, Object> retMap = (Map<String, Object>) cardinfos.get("RET_CARDINFOS");
					Object card = retMap.get("CARD");
					// CARD may be a list or a single map. A list of three entries gives three
					// prices and three IDs; a single map gives arrays of length one.
					if(card instanceof List<?>) {
						List<Map<String, Object>> list = (ArrayList<Map<String, Object>>) card;
						gamePrices = new String[list.size()];
						gameIds = new String[list.size()];
						for(int i =0; i < list.size(); i ++) {
							gamePrices[i] = list.get(i).get("PERVALUE").toString();
							gameIds[i] = list.get(i).get("CARDID").toString();
						}
					} else {
						Map<String, Object> map = (Map<String, Object>) card;
						gamePrices = new String[1];
						gameIds = new String[1];
						gamePrices[0] = map.get("PERVALUE").toString();
						gameIds[0] = map.get("CARDID").toString();
					}
					// The first face value is preselected, so gameId and the area query follow the
					// first product even if the user never opens the dialog.
					llPrice.setVisibility(View.VISIBLE);
					tvPrice.setText("￥" + gamePrices[0]);
					gameId = gameIds[0];
					// 查询游戏区
					queryService(gameIds[0]);
					// The only place the order button is enabled, after a successful price reply.
					btnGameOrder.setBackgroundResource(R.drawable.btn_next_step);
					btnGameOrder.setEnabled(true);
					
				} else if("099990".equals(result.get("RSPCOD"))) {
					finish();
					checkLogin(result.get("RSPMSG").toString());
				} else {
					toast(GameRechargeActivity.this, result.get("RSPMSG").toString());
				}
			} else {
				toast(GameRechargeActivity.this, "网络异常");
			}
			
			super.onPostExecute(result);
		}
	}
	/**
	 * 查询游戏的区及服务器信息
	 * 
	 * 查询结果更新游戏区(tv_game_recharge_game_area)
	 * 
	 *
	 */
	class GameServiceQuery extends AsyncTask<String, Integer, Map<String, Object>> {
		
		private ShowDialog dialog;
		
		@Override
		protected void onPreExecute() {
			dialog = new ShowDialog(GameRechargeActivity.this);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("USRMP", params[0]);
			paramsMap.put("GAMEID", params[1]);
			String orderId = "800233";
			String url = URLUtil.getURL(GameRechargeActivity.this, orderId);
			return NetCommunicate.getData(url, paramsMap);
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			dialog.cancel();
			if(result != null) {
				if("000000".equals(result.get("RSPCOD"))) {
					// ROW may be a list or a single map, handled the same way as CARD in
					// GamePriceQuery; the first area is shown by default.
					Map<String, Object> map = (Map<String, Object>) result.get("ROWDATA");
					Object obj = map.get("ROW");
					if(obj instanceof List<?>) {
						List<Map<String, Object>> list = (ArrayList<Map<String, Object>>) obj;
						gameAreas = new String[list.size()];
						for(int i = 0; i < list.size(); i ++) {
							Map<String, Object> item = list.get(i);
							gameAreas[i] = item.get("AREA").toString();
						}
					} else {
						Map<String, Object> item = (Map<String, Object>) obj;
						gameAreas = new String[1];
						gameAreas[0] = item.get("AREA").toString();
					}
					llArea.setVisibility(View.VISIBLE);
					tvArea.setText(gameAreas[0]);
				} else if("099990".equals(result.get("RSPCOD"))) {
					finish();
					checkLogin(result.get("RSPMSG").toString());
				}
			} else {
				toast(GameRechargeActivity.this, "网络异常");
			}
			
			super.onPostExecute(result);
		}
	}

	/**
	 * 游戏充值订单生成
	 * 
	 */
	class GameOrderTask extends AsyncTask<String, Integer, Map<String, Object>> {
		
		private ShowDialog dialog;
		
		@Override
		protected void onPreExecute() {
			dialog = new ShowDialog(GameRechargeActivity.this);
			dialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// Keys are filled from the fixed positions built in order(), so a change to that array
			// must be mirrored here.
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("USRMP", params[0]);
			paramsMap.put("CARDID", params[1]);
			paramsMap.put("CARDNUM", params[2]);
			paramsMap.put("GAME_USERID", params[3]);
			paramsMap.put("GAME_USERPSW", params[4]);
			paramsMap.put("GAME_AREA", params[5]);
			paramsMap.put("GAME_SRV", params[6]);
			paramsMap.put("RET_URL", params[7]);
			paramsMap.put("TXAMT", params[8]);
			paramsMap.put("PRDDESC", params[9]);
			paramsMap.put("BIZTYPE", params[10]);
			String orderId = "800234";
			String url = URLUtil.getURL(GameRechargeActivity.this, orderId);
			return NetCommunicate.getData(url, paramsMap);
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			dialog.cancel();
			if(result != null) {
				if("000000".equals(result.get("RSPCOD"))) {
					// On success the reply itself carries the order fields that gotoOrderShow
					// forwards.
					gotoOrderShow(result);
				} else if("099990".equals(result.get("RSPCOD"))) {
					finish();
					checkLogin(result.get("RSPMSG").toString());
				} else {
					toast(GameRechargeActivity.this, result.get("RSPMSG").toString());
				}
			} else {
				toast(GameRechargeActivity.this, "网络异常");
			}
			
			super.onPostExecute(result);
		}
	}
	/**
	 * 订单详情
	 */
	private void gotoOrderShow(Map<String, Object> result) {
		// PRDNAME, ORD_ID, ORD_AMT and ORD_TIME are each read with toString, so a success reply
		// needs all four. ORD_ID and ORD_AMT are the same extra names that PayByAccountActivity
		// reads.
		Intent intent = new Intent(this, PayOrderShowActivity.class);
		intent.putExtra("PRDNAME", result.get("PRDNAME").toString());
		intent.putExtra("ORD_ID", result.get("ORD_ID").toString());
		intent.putExtra("ORD_AMT", result.get("ORD_AMT").toString());
		intent.putExtra("ORD_TIME", result.get("ORD_TIME").toString());
		
		startActivity(intent);
	}
}
