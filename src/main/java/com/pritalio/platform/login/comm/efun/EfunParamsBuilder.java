/*
 * Each public method chooses one request's own fields and the string it signs. The private build
 * then appends the shared device and game fields and the signature. The resulting lists go to the
 * login DAOs as form posts.
 */
package com.pritalio.platform.login.comm.efun;

import com.pritalio.core.tools.EfunStringUtil;
import com.pritalio.platform.login.comm.bean.LoginParameters;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds the form fields of each login request. Every request carries gameCode, timestamp, the
 * device fields and signature = MD5(appKey + timestamp + the signed part).
 */
public class EfunParamsBuilder {

	/**
	 * Reads its varargs as name/value pairs at even and odd positions; an odd count would throw
	 * ArrayIndexOutOfBoundsException on the last name. The timestamp is computed once, so the sent
	 * value and the signed value always match.
	 */
	private static List<NameValuePair> build(LoginParameters p, String signed, String... fields) {
		// A timestamp the caller was handed (the Efun app's signed login) is passed on as it is.
		String timestamp = (p.getTimestamp() == null ? System.currentTimeMillis() : p.getTimestamp()) + "";
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The caller's fields come first and the shared ones after, so the field order is fixed
		// for each request.
		for (int i = 0; i < fields.length; i += 2) {
			pairs.add(new BasicNameValuePair(fields[i], fields[i + 1]));
		}
		pairs.add(new BasicNameValuePair("gameCode", p.getGameCode()));
		pairs.add(new BasicNameValuePair("timestamp", timestamp));
		pairs.add(new BasicNameValuePair("mac", p.getMac()));
		pairs.add(new BasicNameValuePair("imei", p.getImei()));
		pairs.add(new BasicNameValuePair("androidid", p.getAndroidId()));
		pairs.add(new BasicNameValuePair("systemVersion", p.getSystemVersion()));
		pairs.add(new BasicNameValuePair("deviceType", p.getDeviceType()));
		// Worked example: with appKey "k", timestamp "123" and a login signed part of "u"+"p"+"g",
		// the input is MD5 of "k123upg". Any null field is concatenated as the text null.
		pairs.add(new BasicNameValuePair("signature", EfunStringUtil.toMd5(p.getAppKey() + timestamp + signed, false)));
		return pairs;
	}

	public static List<NameValuePair> buildLogin(LoginParameters p) {
		// Signs the name, password and game code; the advertiser, partner and platForm fields are
		// sent but not signed.
		return build(p, p.getUserName() + p.getPassword() + p.getGameCode(), "loginName", p.getUserName(),
				"loginPwd", p.getPassword(), "advertiser", p.getAdvertisersName(), "partner", p.getPartner(),
				"platForm", p.getPlatForm());
	}

	public static List<NameValuePair> buildEfunLogin(LoginParameters p) {
		// The sign field is sent but left out of the signature input, which covers only
		// thirdPlateId and the game code.
		return build(p, p.getThirdPlateId() + p.getGameCode(), "openId", p.getThirdPlateId(), "loginType",
				p.getLoginType(), "deviceId", p.getDeviceId(), "sign", p.getSign(), "advertiser",
				p.getAdvertisersName(), "partner", p.getPartner());
	}

	public static List<NameValuePair> buildRegister(LoginParameters p) {
		// Same signed string as the login request; the email is sent but not signed.
		return build(p, p.getUserName() + p.getPassword() + p.getGameCode(), "loginName", p.getUserName(),
				"loginPwd", p.getPassword(), "email", p.getEmail(), "advertiser", p.getAdvertisersName(),
				"partner", p.getPartner(), "platForm", p.getPlatForm());
	}

	public static List<NameValuePair> buildChagePwd(LoginParameters p) {
		// Signs both the old and the new password, in that order.
		return build(p, p.getUserName() + p.getPassword() + p.getNewPassword() + p.getGameCode(), "loginName",
				p.getUserName(), "oldPwd", p.getPassword(), "newPwd", p.getNewPassword());
	}

	public static List<NameValuePair> buildForgetPwd(LoginParameters p) {
		return build(p, p.getUserName() + p.getEmail() + p.getGameCode(), "loginName", p.getUserName(), "email",
				p.getEmail());
	}

	public static List<NameValuePair> buildBind(LoginParameters p) {
		// Signs in the order thirdPlateId, name, password, game code; the email and the other
		// extras are sent but not signed.
		return build(p, p.getThirdPlateId() + p.getUserName() + p.getPassword() + p.getGameCode(), "thirdPlateId",
				p.getThirdPlateId(), "thirdPlate", p.getThirdPlate(), "loginName", p.getUserName(), "loginPwd",
				p.getPassword(), "email", p.getEmail(), "platForm", p.getPlatForm(), "advertiser",
				p.getAdvertisersName(), "partner", p.getPartner());
	}

	public static List<NameValuePair> buildBindEmail(LoginParameters p) {
		// Unlike the register request, here the email is part of the signed string.
		return build(p, p.getUserName() + p.getPassword() + p.getEmail() + p.getGameCode(), "loginName",
				p.getUserName(), "loginPwd", p.getPassword(), "email", p.getEmail());
	}

	public static List<NameValuePair> buildThirdPlat(LoginParameters p) {
		// The game code comes before thirdPlate in the signed string; buildHadBind signs no
		// thirdPlate at all.
		return build(p, p.getThirdPlateId() + p.getGameCode() + p.getThirdPlate(), "thirdPlateId",
				p.getThirdPlateId(), "thirdPlate", p.getThirdPlate(), "platForm", p.getPlatForm(), "advertiser",
				p.getAdvertisersName(), "partner", p.getPartner());
	}

	public static List<NameValuePair> buildThirdPlat2(LoginParameters p) {
		// Appends to buildThirdPlat's ArrayList after the signature pair, so businessId is neither
		// signed nor placed before the shared fields.
		List<NameValuePair> pairs = buildThirdPlat(p);
		pairs.add(new BasicNameValuePair("businessId", p.getBusinessId()));
		return pairs;
	}

	public static List<NameValuePair> build_third_bindThird(LoginParameters p) {
		// The user id goes into both the field and the signed string through string concatenation,
		// so a null becomes the text null.
		return build(p, p.getUserId() + p.getThirdPlateId() + p.getGameCode(), "userid", p.getUserId() + "",
				"thirdPlateId", p.getThirdPlateId(), "thirdPlate", p.getThirdPlate());
	}

	public static List<NameValuePair> build_third_unbindThird(LoginParameters p) {
		// Produces fields and a signature identical to build_third_bindThird's.
		return build_third_bindThird(p);
	}

	public static List<NameValuePair> buildHadBind(LoginParameters p) {
		// Signs only thirdPlateId and the game code, although thirdPlate is sent too.
		return build(p, p.getThirdPlateId() + p.getGameCode(), "thirdPlateId", p.getThirdPlateId(), "thirdPlate",
				p.getThirdPlate());
	}
}
