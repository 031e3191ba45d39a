package server;

import static server.WalletServer.error;
import static server.WalletServer.msg;
import static server.WalletServer.obj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.WalletServer.Fail;
import server.WalletServer.Reply;
import server.WalletServer.Req;

/**
 * Accounts part of the stand-in server (WalletServer): platforms, sign-up, login with OTP or 2FA,
 * recovery and password changes, sessions, profile, KYC, nominee, GSTIN, TDS and settings.
 */
final class AccountRoutes {

    private AccountRoutes() {
    }

    /** Countries by dial code: ISD, ISO code, name, organization id, fiat. */
    static final String[][] COUNTRIES = {{"91", "IN", "India", "1", "INR"}, {"1", "CA", "Canada", "2", "CAD"}, {"855", "KH", "Cambodia", "3", "KHR"}};

    /**
     * Asks for an OTP (or the 2FA code) before an action: with no "otp" in the request it issues one
     * and returns {"required":"OTP"|"2FA"}; with a wrong one it fails 422; with the right one, null.
     */
    static Object gate(WalletServer s, Req r) {
        String otp = r.s("otp");
        String key = String.valueOf(r.user.id);
        if (otp == null || otp.isEmpty()) {
            if (!r.user.gaEnabled) s.store.issueOtp("action", key);
            return obj("status", 200, "required", r.user.gaEnabled ? "2FA" : "OTP", "message",
                    r.user.gaEnabled ? "Enter the code of your authenticator app" : "OTP sent to your mobile number");
        }
        if (!s.store.checkOtp("action", key, otp, r.user)) throw new Fail(422, "Invalid OTP", "otp");
        return null;
    }

    static void register(WalletServer s) {
        Store st = s.store;
        s.on("GET", "api/norvotor/platforms", false, r -> {
            List<Object> list = new ArrayList<>();
            for (String[] c : COUNTRIES) {
                list.add(obj("country_code", c[1], "is_enabled", true, "is_request_from_this_country", c[1].equals("IN") ? 1 : 0,
                        "isd_code", c[0], "name", c[2], "time_zones", List.of(),
                        "organization", List.of(obj("id", Integer.parseInt(c[3]), "country_code", c[1], "org_code", c[1], "org_name", "Norvotor " + c[2],
                                "primary_fiat", c[4], "other_fiats", List.of(), "support_email", "support@localhost",
                                "languages", List.of(obj("code", "en", "name", "English", "locale_name", "English"),
                                        obj("code", "hi", "name", "Hindi", "locale_name", "Hindi"))))));
            }
            return list;
        });

        // Sign-up: without otp it checks the request and sends an OTP; with it, it creates the account.
        Handler signUp = r -> {
            String mobile = r.need("mobile_number"), password = r.need("password");
            if (st.findUser(mobile) != null) throw new Fail(422, "The mobile number has already been taken.", "mobile_number");
            if (password.length() < 8) throw new Fail(422, "The password must be at least 8 characters.", "password");
            String otp = r.s("otp");
            if (otp == null || otp.isEmpty()) {
                st.issueOtp("signup", mobile);
                return obj("status", 200, "required", "OTP", "mobile_number", mobile, "message", "OTP sent to " + mobile);
            }
            if (!st.checkOtp("signup", mobile, otp, null)) throw new Fail(422, "Invalid OTP", "otp");
            String country = r.s("country_code", r.s("country"));
            for (String[] c : COUNTRIES) if (country == null && mobile.startsWith(c[0])) country = c[1];
            Store.User u = st.createUser(mobile, password, country);
            String ref = r.s("referral_code");
            Store.User referrer = ref == null ? null : st.users.values().stream().filter(x -> ref.equalsIgnoreCase(x.referralCode)).findFirst().orElse(null);
            if (referrer != null) referrer.list("referrals").add(obj("user_id", u.id, "created_at", Store.now()));
            if (r.s("coupon_code") != null) u.profile.put("coupon_code", r.s("coupon_code"));
            return loggedIn(st, u, r, "Account created");
        };
        s.on("POST", "api/auth/signup", false, signUp::handle);

        s.on("POST", "api/auth/login", false, r -> {
            Store.User u = st.findUser(r.need("mobile_number"));
            if (u == null) return new Reply(404, error("No account found with these details", null));
            if (!u.password.equals(r.need("password"))) throw new Fail(422, "Invalid credentials", "password");
            String otp = r.s("otp");
            if (otp == null || otp.isEmpty()) {
                if (!u.gaEnabled) st.issueOtp("login", String.valueOf(u.id));
                return obj("status", 200, "required", u.gaEnabled ? "2FA" : "OTP", "mobile_number", u.mobile, "message", "Verification required");
            }
            if (!st.checkOtp("login", String.valueOf(u.id), otp, u)) throw new Fail(422, "Invalid OTP", "otp");
            return loggedIn(st, u, r, "Logged in");
        });

        // (Re)sends an OTP: for a signed-in user the one of its next action; else the OTP of a
        // login (type 1), password recovery (2) or sign-up (3) of mobile_number.
        WalletServer.Handler sendOtp = r -> {
            if (r.user != null) {
                st.issueOtp("action", String.valueOf(r.user.id));
                return msg("OTP sent");
            }
            String mobile = r.need("mobile_number"), type = r.s("type", "1");
            if (type.equals("3")) st.issueOtp("signup", mobile);
            else {
                Store.User u = st.findUser(mobile);
                if (u == null) return new Reply(404, error("No account found with these details", null));
                if (type.equals("2")) st.issueOtp("recovery", mobile);
                else st.issueOtp("login", String.valueOf(u.id));
            }
            return msg("OTP sent");
        };
        s.on("POST", "api/otp-resend", false, sendOtp);
        s.on("POST", "api/request-otp", false, sendOtp);

        // Password recovery: OTP to the mobile, then a recovery token, then the new password.
        s.on("POST", "api/auth/recovery", false, r -> {
            String mobile = r.need("mobile_number");
            if (st.findUser(mobile) == null) return new Reply(404, error("No account found with this mobile number", null));
            st.issueOtp("recovery", mobile);
            return obj("status", 200, "required", "OTP", "message", "OTP sent to " + mobile);
        });
        s.on("POST", "api/auth/recovery/verify/otp", false, r -> {
            String mobile = r.need("mobile_number");
            Store.User u = st.findUser(mobile);
            if (u == null) return new Reply(404, error("No account found with this mobile number", null));
            if (!st.checkOtp("recovery", mobile, r.need("otp"), null)) throw new Fail(422, "Invalid OTP", "otp");
            String token = "rec" + st.newToken(u);
            st.tokens.remove(token.substring(3));
            u.profile.put("recovery_token", token);
            Map<String, Object> out = obj("status", 200, "message", "OTP verified", "token", token, "required", u.profile.containsKey("pan_number") ? "pan_number" : "");
            if (u.profile.get("answers") instanceof Map<?, ?> a)
                for (int i = 0; i < QUESTIONS.size() && i < 3; i++) if (a.containsKey(String.valueOf(QUESTIONS.get(i).get("id")))) out.put(String.valueOf(i), QUESTIONS.get(i));
            return out;
        });
        Handler reset = r -> {
            String token = r.headers.containsKey("token") ? r.headers.get("token").get(0) : r.s("token");
            Store.User u = token == null ? null : st.users.values().stream().filter(x -> token.equals(x.profile.get("recovery_token"))).findFirst().orElse(null);
            if (u == null) throw new Fail(401, "The reset link has expired", null);
            u.password = newPassword(r);
            u.profile.remove("recovery_token");
            st.tokens.values().removeIf(id -> id == u.id);
            return msg("Password reset successfully");
        };
        s.on("POST", "api/auth/reset", false, reset::handle);
        s.on("POST", "api/password/reset", false, reset::handle);
        s.on("POST", "api/auth/recovery/verify/security-answers", false, r -> {
            String token = r.headers.containsKey("token") ? r.headers.get("token").get(0) : r.headers.containsKey("Authorization") ? r.headers.get("Authorization").get(0) : r.s("token"); // older screens send it as Authorization
            Store.User u = st.users.values().stream().filter(x -> token != null && token.equals(x.profile.get("recovery_token"))).findFirst().orElse(null);
            if (u == null) throw new Fail(401, "The reset link has expired", null);
            String pan = r.s("pan_number", null);
            if (u.profile.containsKey("pan_number") && pan != null && !String.valueOf(u.profile.get("pan_number")).equalsIgnoreCase(pan))
                throw new Fail(422, "PAN number does not match", "pan_number");
            if (!"skip".equals(r.s("type")) && u.profile.get("answers") instanceof Map<?, ?> saved && r.body.get("answers") instanceof Map<?, ?> given)
                for (Map.Entry<?, ?> e : given.entrySet())
                    if (saved.containsKey(e.getKey()) && !String.valueOf(saved.get(e.getKey())).equalsIgnoreCase(String.valueOf(e.getValue()).trim())) throw new Fail(422, "Incorrect answers", "answers");
            // a PAN account that sent no PAN is asked for it next (the older screens' AcceptPanNo)
            return obj("status", 200, "message", "Verified", "token", token, "required", u.profile.containsKey("pan_number") && pan == null ? "pan_number" : null);
        });
        s.on("POST", "api/security-answers/verify", true, r -> {
            Object saved = r.user.profile.get("answers");
            if (saved != null && !saved.equals(r.body.get("answers"))) throw new Fail(422, "Incorrect answers", "answers");
            if (r.body.get("answers") != null) r.user.profile.put("answers", r.body.get("answers"));
            return obj("status", 200, "message", "Verified", "token", null);
        });
        s.on("POST", "api/change-password", true, r -> {
            if (!r.user.password.equals(r.need("old_password"))) throw new Fail(422, "The old password is incorrect.", "old_password");
            String password = newPassword(r);
            Object g = gate(s, r);
            if (g != null) return g;
            r.user.password = password;
            return msg("Password changed successfully");
        });
        s.on("POST", "api/force-reset-password", true, r -> {
            r.user.password = newPassword(r);
            if (r.body.get("answers") != null) r.user.profile.put("answers", r.body.get("answers"));
            return msg("Password changed successfully");
        });

        // Sessions
        s.on("POST", "api/logout", true, r -> {
            st.tokens.remove(r.token);
            return msg("Logged out");
        });
        s.on("GET", "api/user/terminate-other-sessions", true, r -> {
            st.tokens.entrySet().removeIf(e -> e.getValue() == r.user.id && !e.getKey().equals(r.token));
            return msg("Logged out of all other sessions");
        });
        s.on("GET", "api/validate-user-to-block-login-app", true, r -> {
            st.tokens.values().removeIf(id -> id == r.user.id);
            r.user.profile.put("blocked", true);
            return msg("Your account is blocked");
        });
        s.on("GET", "api/login-details/100", true, r -> r.user.list("logins"));

        // 2FA: a secret to scan, then enabled with its code and an OTP; disabled with a code.
        s.on("POST", "api/create-2fa", true, r -> {
            r.user.pendingGaSecret = st.newTotpSecret();
            String uri = "otpauth://totp/Norvotor:" + r.user.mobile + "?secret=" + r.user.pendingGaSecret + "&issuer=Norvotor";
            // The screen draws imageURL as a Base64 SVG document: the QR code of the otpauth URI.
            com.google.zxing.common.BitMatrix qr = new com.google.zxing.qrcode.QRCodeWriter().encode(uri, com.google.zxing.BarcodeFormat.QR_CODE, 0, 0);
            StringBuilder svg = new StringBuilder("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + qr.getWidth() * 4 + "\" height=\"" + qr.getHeight() * 4
                    + "\" viewBox=\"0 0 " + qr.getWidth() + " " + qr.getHeight() + "\"><path d=\"");
            for (int y = 0; y < qr.getHeight(); y++) for (int x = 0; x < qr.getWidth(); x++) if (qr.get(x, y)) svg.append('M').append(x).append(' ').append(y).append("h1v1h-1z");
            return obj("qrSecret", r.user.pendingGaSecret, "imageURL", java.util.Base64.getEncoder().encodeToString(svg.append("\"/></svg>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        });
        s.on("POST", "api/enable-2fa", true, r -> {
            String code = r.s("secret", r.s("verification_code"));
            if (r.user.pendingGaSecret == null || !Store.totpMatches(r.user.pendingGaSecret, code)) throw new Fail(422, "Invalid authenticator code", "secret");
            Object g = gate(s, r);
            if (g != null) return g;
            r.user.gaSecret = r.user.pendingGaSecret;
            r.user.gaEnabled = true;
            return msg("Two-factor authentication enabled");
        });
        s.on("POST", "api/disable-2fa", true, r -> {
            if (!r.user.gaEnabled) throw new Fail(422, "Two-factor authentication is not enabled", "secret");
            if (!Store.totpMatches(r.user.gaSecret, r.need("secret"))) throw new Fail(422, "Invalid authenticator code", "secret");
            r.user.gaEnabled = false;
            r.user.gaSecret = null;
            return msg("Two-factor authentication disabled");
        });

        // Profile
        s.on("GET", "api/user-details", true, r -> obj("users", List.of(userJson(r.user)), "user_profile", List.of(profileJson(r.user))));
        s.on("POST", "api/update-profile", true, r -> {
            String email = r.s("email");
            if (email != null) {
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(422, "The email must be a valid email address.", "email");
                Store.User other = st.findUser(email);
                if (other != null && other != r.user) throw new Fail(422, "The email has already been taken.", "email");
                String code = r.s("verification_code");
                if (code == null) {
                    Object g = gate(s, r);
                    if (g != null) return g;
                    st.issueOtp("email", r.user.id + ":" + email);
                    return obj("status", 200, "required", "emailOTP", "message", "A code was sent to " + email);
                }
                if (!st.checkOtp("email", r.user.id + ":" + email, code, null)) throw new Fail(422, "Invalid verification code", "verification_code");
                r.user.email = email;
                r.user.profile.put("email_verified", 1);
                return msg("E-mail changed");
            }
            for (String k : r.body.keySet()) if (!k.equals("otp") && !k.equals("type")) r.user.profile.put(k, r.body.get(k));
            if (r.s("name") != null) r.user.name = r.s("name");
            return msg("Profile updated");
        });
        s.on("POST", "api/change-mobile-number", true, r -> {
            String mobile = r.s("new_mobile_number", r.s("mobile_number"));
            if (mobile == null || mobile.replaceAll("\\D", "").length() < 8) throw new Fail(422, "Invalid mobile number", "mobile_number");
            Store.User other = st.findUser(mobile);
            if (other != null && other != r.user) throw new Fail(422, "The mobile number has already been taken.", "mobile_number");
            r.user.mobile = mobile;
            return msg("Mobile number changed");
        });
        // The picture itself (the screens decode the body as an image); saved Base64 by update-profile as profile_pic.
        s.on("GET", "api/image/profile", true, r -> java.util.Base64.getMimeDecoder().decode(String.valueOf(r.user.profile.getOrDefault("profile_pic", "")).replaceFirst("^data:[^,]*,", "")));
        s.on("POST", "api/user/social-media", true, r -> {
            saveAll(r, "social_media");
            return obj("status", 200, "message", "Continue in the browser", "Redirect_URL", WalletServer.baseUrl() + "social/" + r.s("type", "TWITTER").toLowerCase() + "/" + r.user.id);
        });

        // KYC
        s.on("GET", "api/v2/kyc/status", true, r -> kycStatus(r.user));
        s.on("POST", "api/v2/kyc/vendor-detail", true, r -> {
            r.user.profile.putAll(clean(r.body));
            // the vendor that captures each document type (the user's allocation); IDCentral is the app's own picker
            String v = vendor(r.user);
            return obj("status", 200, "message", "Details submitted", "redirect", 0, "url", "",
                    "SELFIE", v, "PAN", v, "AADHAAR", v, "BANK", v, "PERSONAL", v);
        });
        s.on("POST", "api/v2/kyc/add-document", true, r -> {
            Map<String, Object> doc = obj("id", st.nextId(), "doc_type", r.s("doc_type", r.s("type", "DOCUMENT")), "kyc_doc_type_id", r.user.list("kyc_docs").size() + 1, "document_number", r.s("document_number", ""),
                    "name_in_doc", r.s("name_in_doc", r.user.name), "status", 0, "status_text", "Submitted", "file_uploaded", true, "created_at", Store.now(),
                    "partial_rejection", obj("rejected", false, "reason", ""));
            r.user.list("kyc_docs").add(doc);
            if (r.s("account_number") != null) r.user.list("bank").add(obj("name", r.s("account_holder_name", r.s("name", r.user.name)), "bank", r.s("bank_name", r.s("bank", "")),
                    "account_number", r.s("account_number"), "ifsc_code", r.s("ifsc_code", r.s("ifsc", "")), "status", 1, "user_id", r.user.id));
            r.user.verificationStatus = 1;
            return msg("Document submitted");
        });
        s.on("GET", "api/v2/kyc/form-detail", true, r -> kycForm(r.s("doc_type", "ID_PROOF").toUpperCase(), r.s("support_type", "manual").toLowerCase()));
        s.on("POST", "api/account-type", true, r -> saveAll(r, "account_type"));
        s.on("POST", "api/kyc/digilocker-url", true, r -> obj("status", 200, "redirect", 1, "url", WalletServer.baseUrl() + "digilocker/" + r.user.id, "message", "Open the link"));
        s.on("POST", "api/kyc/digilocker-docs-process", true, r -> {
            r.user.verificationStatus = 1;
            return msg("Documents fetched");
        });
        // Aadhaar e-KYC: without an otp either path sends one (result.otp_sent, client_id); with it, it verifies.
        WalletServer.Handler ekyc = r -> {
            if (r.s("otp") == null) {
                r.user.profile.putAll(clean(r.body));
                st.issueOtp("ekyc", String.valueOf(r.user.id));
                String id = "ekyc-" + r.user.id;
                return obj("status", 200, "redirect", 0, "result", obj("valid_aadhaar", true, "otp_sent", true, "client_id", id, "message", "OTP sent"),
                        "data", obj("client_id", id), "client_id", id, "message", "OTP sent to the Aadhaar mobile");
            }
            if (!st.checkOtp("ekyc", String.valueOf(r.user.id), r.s("otp"), null)) throw new Fail(422, "Invalid OTP", "otp");
            r.user.profile.put("aadhaar_verified", 1);
            return msg("Aadhaar verified");
        };
        s.on("POST", "api/kyc/aadhaar-ekyc-otp", true, ekyc);
        s.on("POST", "api/kyc/aadhaar_ekyc", true, ekyc);
        s.on("GET", "api/docs/get-kyc-image", true, r -> obj("image", r.s("kycImage")));
        s.on("POST", "api/user/fetch-statecity", true, r -> {
            String pin = r.s("pin_code", r.s("pincode", "")).trim();
            if (!pin.matches("[1-9]\\d{5}")) throw new Fail(422, "Invalid PIN code", "pin_code");
            String[] place = pinPlace(pin);
            if (place == null) throw new Fail(422, "Unknown PIN code", "pin_code");
            return obj("state", place[0], "city", place[1], "pin_code", pin);
        });

        // Nominee, GSTIN, TDS, notification settings, FCM token
        s.on("POST", "api/user/nominee/add", true, r -> {
            if (!r.user.list("nominee").isEmpty()) throw new Fail(422, "A nominee is already added", "nominee_name");
            r.need("nominee_name");
            Object g = gate(s, r);
            if (g != null) return g;
            Map<String, Object> n = clean(r.body);
            n.put("id", st.nextId());
            n.put("user_id", r.user.id);
            n.put("status", 1);
            n.put("created_at", Store.now());
            r.user.list("nominee").add(n);
            return msg("Nominee added");
        });
        s.on("GET", "api/gstin/fetch", true, r -> obj("status", 200, "GSTIN", r.user.profile.get("gstin"), "data", obj("gstin", r.user.profile.getOrDefault("gstin", ""))));
        s.on("POST", "api/gstin/edit", true, r -> {
            String g = r.s("gstin", r.s("gst_number", ""));
            if (!g.isEmpty() && !g.matches("\\d{2}[A-Z]{5}\\d{4}[A-Z][A-Z0-9]Z[A-Z0-9]")) throw new Fail(422, "Invalid GSTIN", "gstin");
            r.user.profile.put("gstin", g);
            return msg("GSTIN saved");
        });
        // the TDS slabs the user can declare: percentage -> when it applies
        s.on("GET", "api/tds/get", true, r -> obj("1", "TDS under section 194S for a PAN holder who files returns", "5", "TDS under section 206AB for a non-filer of returns", "20", "TDS under section 206AA without a valid PAN"));
        s.on("POST", "api/tds/edit", true, r -> {
            r.user.profile.put("tds_slab", r.need("tds"));
            return msg("TDS declaration saved");
        });
        s.on("GET", "api/trading/tds-details/{type}/{orderId}", true, r -> {
            Map<String, Object> t = MoneyRoutes.findTx(r.user, r.s("orderId"));
            return obj("status", 200, "data", obj("order_id", r.s("orderId"), "type", r.s("type"), "tds", t == null ? "0" : t.getOrDefault("tds", "0"), "tds_percentage", "1"));
        });
        s.on("GET", "api/tds/declarations", true, r -> obj("tds_change_permit", 1, "tds_declaration", r.user.profile.getOrDefault("tds_slab", "1")));
        s.on("GET", "api/user/notification/default-values", true, r -> {
            List<Object> l = new ArrayList<>();
            String[] types = {"transactions", "price_alerts", "offers", "news"};
            for (int i = 1; i <= types.length; i++) {
                @SuppressWarnings("unchecked") Map<String, Object> v = (Map<String, Object>) r.user.profile.getOrDefault("notify_" + i, obj("app", 1, "email", 1, "sms", 1));
                l.add(obj("notification_type_id", String.valueOf(i), "app", v.get("app"), "email", v.get("email"), "sms", v.get("sms"), "switch_enable", "1",
                        "notification_type", obj("id", i, "notification_for", types[i - 1], "categories_json", List.of("app", "email", "sms"))));
            }
            return l;
        });
        s.on("POST", "api/user/notification", true, r -> {
            r.body.forEach((k, v) -> r.user.profile.put("notify_" + k, v));
            return msg("Notification settings saved");
        });
        s.on("POST", "api/save-fcm-token", true, r -> saveAll(r, "fcm"));

        // Older screens
        s.on("GET", "api/security-questions", true, r -> QUESTIONS);
        // Before a forced password reset: the questions the user answered, to be answered again (answers are not sent back).
        s.on("GET", "api/security-questions/user", true, r -> r.user.profile.get("answers") instanceof Map<?, ?> a
                ? QUESTIONS.stream().filter(q -> a.containsKey(String.valueOf(q.get("id")))).toList() : List.of());
        s.on("POST", "api/security-answers", true, r -> {
            Object answers = r.body.containsKey("answers") ? r.body.get("answers") : r.body.get("qa");
            if (answers == null) throw new Fail(422, "The answers field is required.", "answers");
            r.user.profile.put("answers", answers);
            return msg("Security answers saved");
        });
        s.on("POST", "api/user/update-pan", true, r -> {
            String pan = r.need("pan_number").toUpperCase();
            if (!pan.matches("[A-Z]{5}\\d{4}[A-Z]")) throw new Fail(422, "Invalid PAN number", "pan_number");
            r.user.profile.put("pan_number", pan);
            return msg("PAN saved");
        });
        s.on("POST", "api/auth/recovery/verify/pan", false, r -> {
            Store.User u = r.user != null ? r.user : st.findUser(r.s("mobile_number"));
            if (u == null) throw new Fail(404, "No account found", null);
            if (!r.need("pan_number").equalsIgnoreCase(String.valueOf(u.profile.get("pan_number")))) throw new Fail(422, "PAN number does not match", "pan_number");
            return obj("status", 200, "message", "PAN verified", "token", u.profile.get("recovery_token"));
        });
        s.on("POST", "api/change-email", true, r -> {
            String email = r.need("email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(422, "The email must be a valid email address.", "email");
            if (st.findUser(email) != null && st.findUser(email) != r.user) throw new Fail(422, "The email has already been taken.", "email");
            // the mobile's code first (OTPMailVerify sends it to api/verify-otp with the e-mail), then the e-mail's
            Object g = gate(s, r);
            if (g != null) return g;
            st.issueOtp("email", r.user.id + ":" + email);
            return obj("status", 200, "required", "emailOTP", "message", "A code was sent to " + email);
        });
        s.on("POST", "api/verify-email", true, r -> {
            String email = r.need("email");
            if (!st.checkOtp("email", r.user.id + ":" + email, r.need("verification_code"), null)) throw new Fail(422, "Invalid verification code", "verification_code");
            r.user.email = email;
            return msg("E-mail changed");
        });
        // the code OTPEnable2FAActivity asks for (type 5) and sends with the authenticator secret to api/verify-otp
        s.on("POST", "api/enable-2fa/otp", true, r -> {
            st.issueOtp("action", String.valueOf(r.user.id));
            return msg("OTP sent");
        });
        s.on("POST", "api/verify-otp", true, r -> {
            if (!st.checkOtp("action", String.valueOf(r.user.id), r.need("otp"), r.user)) throw new Fail(422, "Invalid OTP", "otp");
            String secret = r.s("secret"), email = r.s("email");
            if (secret != null) {
                if (r.user.pendingGaSecret == null || !(secret.equals(r.user.pendingGaSecret) || Store.totpMatches(r.user.pendingGaSecret, secret)))
                    throw new Fail(422, "Invalid authenticator secret", "secret");
                r.user.gaSecret = r.user.pendingGaSecret;
                r.user.gaEnabled = true;
                return msg("Two-factor authentication enabled");
            }
            if (email != null) {
                st.issueOtp("email", r.user.id + ":" + email);
                return obj("status", 200, "required", "emailOTP", "message", "A code was sent to " + email);
            }
            // the older INR withdrawal (OTPWithdrawINRActivity) is placed with its OTP, as api/fiat-withdraw places it
            if (r.s("withdrawal_amount") != null) {
                java.math.BigDecimal amount = r.amount("withdrawal_amount"), fee = Store.NETWORK_FEE.get("INR");
                if (r.user.balance("INR").compareTo(amount.add(fee)) < 0) throw new Fail(422, "Insufficient INR balance", "withdrawal_amount");
                st.debit(r.user, "INR", amount.add(fee), "withdrawal_amount");
                st.record(r.user, "WITHDRAW", "INR", amount, "INR", amount, null, fee, 0, r.s("channel_name", "IMPS")).put("channel", r.s("channel_name", "IMPS"));
                return msg("Your withdrawal of ₹" + Store.plain(amount) + " is requested");
            }
            return msg("OTP verified");
        });
    }

    interface Handler extends WalletServer.Handler { }

    /** The fields of a KYC document form (name, label, input_type, options) for a way to verify it, as KycDocumentFragment and UpdateKYC build them. */
    static List<Map<String, Object>> kycForm(String docType, String mode) {
        List<Map<String, Object>> f = new ArrayList<>();
        if (!mode.equals("manual")) {
            // DigiLocker fetches the documents itself and e-KYC reads them by the Aadhaar number: neither asks for an upload
            if (mode.equals("ekyc")) f.add(obj("name", "document_number", "label", "Aadhaar number", "input_type", "number"));
        } else if (docType.contains("BANK")) {
            f.add(obj("name", "account_holder_name", "label", "Account holder name", "input_type", "text"));
            f.add(obj("name", "account_number", "label", "Account number", "input_type", "number"));
            f.add(obj("name", "ifsc_code", "label", "IFSC code", "input_type", "text"));
            f.add(obj("name", "bank_name", "label", "Bank name", "input_type", "text"));
        } else {
            f.add(obj("name", "document_number", "label", "Document number", "input_type", "text"));
            f.add(obj("name", "name_in_doc", "label", "Name as in the document", "input_type", "text"));
            f.add(obj("name", "dob", "label", "Date of birth", "input_type", "date"));
            f.add(obj("name", "gender", "label", "Gender", "input_type", "radio", "options",
                    List.of(obj("name", "MALE", "label", "Male"), obj("name", "FEMALE", "label", "Female"), obj("name", "OTHER", "label", "Other"))));
            if (docType.contains("ADDRESS") || docType.contains("AADHAAR")) {
                f.add(obj("name", "address", "label", "Address", "input_type", "text"));
                f.add(obj("name", "pin_code", "label", "PIN code", "input_type", "number"));
                f.add(obj("name", "state", "label", "State", "input_type", "text"));
                f.add(obj("name", "city", "label", "City", "input_type", "text"));
            }
        }
        if (mode.equals("manual")) f.add(obj("name", "document", "label", "Upload the document", "input_type", "file", "app_upload", docType.contains("BANK") ? 1 : 2, "app_selfie", 1));
        f.add(obj("name", "declaration", "label", "Declaration", "input_type", "checkbox", "options",
                List.of(obj("name", "agree", "label", "The details are true and mine"))));
        return f;
    }

    /** State and main city of an Indian PIN code, from its postal-circle prefix (first two or three digits); null when none. */
    static String[] pinPlace(String pin) {
        String[][] cities = {{"110", "Delhi", "New Delhi"}, {"400", "Maharashtra", "Mumbai"}, {"411", "Maharashtra", "Pune"}, {"560", "Karnataka", "Bengaluru"},
                {"600", "Tamil Nadu", "Chennai"}, {"700", "West Bengal", "Kolkata"}, {"500", "Telangana", "Hyderabad"}, {"380", "Gujarat", "Ahmedabad"}};
        for (String[] c : cities) if (pin.startsWith(c[0])) return new String[]{c[1], c[2]};
        String[][] circles = {{"11", "11", "Delhi"}, {"12", "13", "Haryana"}, {"14", "16", "Punjab"}, {"17", "17", "Himachal Pradesh"}, {"18", "19", "Jammu and Kashmir"},
                {"20", "28", "Uttar Pradesh"}, {"30", "34", "Rajasthan"}, {"36", "39", "Gujarat"}, {"40", "44", "Maharashtra"}, {"45", "48", "Madhya Pradesh"},
                {"49", "49", "Chhattisgarh"}, {"50", "50", "Telangana"}, {"51", "53", "Andhra Pradesh"}, {"56", "59", "Karnataka"}, {"60", "64", "Tamil Nadu"},
                {"67", "69", "Kerala"}, {"70", "74", "West Bengal"}, {"75", "77", "Odisha"}, {"78", "78", "Assam"}, {"79", "79", "Arunachal Pradesh"},
                {"80", "82", "Bihar"}, {"83", "83", "Jharkhand"}, {"84", "85", "Bihar"}};
        String two = pin.substring(0, 2);
        for (String[] c : circles) if (two.compareTo(c[0]) >= 0 && two.compareTo(c[1]) <= 0) return new String[]{c[2], ""};
        return null;
    }

    static final List<Map<String, Object>> QUESTIONS = List.of(obj("id", 1, "question", "Name of your first school?"),
            obj("id", 2, "question", "City you were born in?"), obj("id", 3, "question", "Name of your first pet?"));

    /** Makes a session for u, records the login, returns the login/sign-up reply with the token. */
    private static Object loggedIn(Store st, Store.User u, Req r, String message) {
        String token = st.newToken(u);
        List<String> agent = r.headers.get("User-Agent");
        u.list("logins").add(0, obj("browser", agent == null ? "app" : agent.get(0), "os", "Android", "login_ip", "127.0.0.1", "logged_in_at", Store.now()));
        return obj("status", 200, "message", message, "id", u.id, "token", token, "mobile_number", u.mobile, "required", null);
    }

    private static String newPassword(Req r) {
        String p = r.need("password");
        if (p.length() < 8) throw new Fail(422, "The password must be at least 8 characters.", "password");
        String c = r.s("password_confirmation");
        if (c != null && !c.equals(p)) throw new Fail(422, "The password confirmation does not match.", "password_confirmation");
        return p;
    }

    private static Object saveAll(Req r, String prefix) {
        r.body.forEach((k, v) -> r.user.profile.put(prefix + "." + k, v));
        return msg("Saved");
    }

    static Map<String, Object> clean(Map<String, Object> body) {
        Map<String, Object> m = new HashMap<>(body);
        m.remove("otp");
        return m;
    }

    static Map<String, Object> userJson(Store.User u) {
        Map<String, Object> sell = obj("max_sell_limit", "1000000", "max_sell_limit_eth", "1000000", "max_sell_limit_usdt", "1000000",
                "max_buy_limit", "1000000", "max_buy_limit_eth", "1000000", "max_buy_limit_usdt", "1000000");
        Map<String, Object> m = obj("id", u.id, "name", u.name == null ? "" : u.name, "email", u.email, "mobile_number", u.mobile,
                "country_code", u.country, "referral_code", u.referralCode, "status", 1, "user_level", u.level, "user_type", 1,
                "account_type", u.profile.getOrDefault("account_type.account_type", "individual"), "verification_status", u.verificationStatus,
                "ga_enabled", u.gaEnabled ? 1 : 0, "email_verified", u.email == null ? 0 : 1, "can_change_email", true,
                "security_questions", u.profile.containsKey("answers") ? 1 : 0, "subbroker_requested", 0,
                "is_subbroker", u.profile.containsKey("sub_broker") ? 1 : 0, "re_kyc", u.profile.getOrDefault("re_kyc", 0), "img_url", u.profile.getOrDefault("profile_pic", ""),
                "org_id", 1, "bank_code_label", "IFSC", "kyc_required", kycRequired(u), "user_profile", profileJson(u),
                "kyc_doc", u.list("kyc_docs").stream().map(d -> { Map<String, Object> k = new HashMap<>(d); k.put("doc_type", obj("id", d.get("kyc_doc_type_id"), "doc_type", d.get("doc_type"))); return k; }).toList(),
                "nominee_details", u.list("nominee"), "netki_status", u.list("netki"), "profile_status", profileStatus(u),
                "twitter_details", u.profile.containsKey("social_media.handle") ? List.of(obj("handle", u.profile.get("social_media.handle"))) : List.of(),
                "subbroker", u.list("sub_broker"), "bank_detail", u.list("bank"), "esign_request", null,
                "auto_sell", u.profile.containsKey("auto_sell") ? obj("address", u.addresses.get("BTC"), "coin", "BTC",
                        "status", u.profile.get("auto_sell"), "status_text", "1".equals(String.valueOf(u.profile.get("auto_sell"))) ? "Enabled" : "Disabled", "user_id", u.id) : null);
        m.putAll(sell);
        return m;
    }

    /** The profile steps the user has done, as the dashboard's timeline reads them. */
    private static List<Object> profileStatus(Store.User u) {
        List<Object> l = new ArrayList<>();
        String docs = String.valueOf(u.list("kyc_docs").stream().map(d -> d.get("doc_type")).toList());
        if (u.profile.containsKey("profile_pic")) l.add(obj("type", "PROFILE_IMAGE"));
        if (u.name != null) l.add(obj("type", "PERSONAL_DETAIL"));
        if (u.profile.containsKey("pan_number") || docs.contains("PAN")) l.add(obj("type", "PAN_DOC"));
        if (u.profile.containsKey("aadhaar_verified") || docs.contains("AADHAAR")) l.add(obj("type", "AADHAAR_DOC"));
        if (!u.list("bank").isEmpty()) l.add(obj("type", "BANK_DETAILS"));
        return l;
    }

    private static Map<String, Object> profileJson(Store.User u) {
        return obj("user_id", u.id, "profile_img_url", u.profile.getOrDefault("profile_pic", ""), "gender", u.profile.get("gender"),
                "alternate_mobile_number", null, "profile_image", u.profile.getOrDefault("profile_pic", ""), "doa", null);
    }

    /** The KYC steps the server asks the user to do again (profile "kyc_required", comma-separated, e.g. "PERSONAL_DETAIL"), as re_kyc flags them. */
    private static List<Object> kycRequired(Store.User u) {
        List<Object> l = new ArrayList<>();
        for (String t : String.valueOf(u.profile.getOrDefault("kyc_required", "")).split(","))
            if (!t.isEmpty()) l.add(obj("kyc_doc_type", t, "kyc_doc_type_id", l.size() + 1, "user_id", u.id));
        return l;
    }

    /** The vendor allocated to capture the user's KYC documents (profile "kyc_vendor"); IDCentral, the app's own picker, by default. */
    private static String vendor(Store.User u) {
        return String.valueOf(u.profile.getOrDefault("kyc_vendor", "IDCentral"));
    }

    /** KYC status: the overall one under data, and one tab per verification step (tab_order) with its document types. */
    private static Map<String, Object> kycStatus(Store.User u) {
        Map<String, Object> tabs = new java.util.LinkedHashMap<>();
        String[][] steps = {{"PROFILE", "SELFIE"}, {"TAX_DETAIL", "PAN"}, {"ADDRESS_DETAIL", "AADHAAR"}, {"BANK_DETAILS", "BANK"}, {"PERSONAL_DETAIL", "PERSONAL"}};
        for (String[] t : steps) {
            List<Map<String, Object>> docs = u.list("kyc_docs").stream().filter(d -> t[1].equals(d.get("doc_type"))).toList();
            tabs.put(t[0], obj("doc_upload_required", docs.isEmpty(), "has_docs", !docs.isEmpty(), "user_action_string", docs.isEmpty() ? "Upload your documents" : "Documents under review",
                    "doc_types_supported", List.of(t[1]), "docs_uploaded", docs, "profile_status", profileStatus(u),
                    "kyc_vendor", vendor(u).equals("IDCentral") ? List.of() : List.of(obj(t[1], obj(vendor(u), obj("ocr_check", 0, "face_check", 0, "liveness_check", 0))))));
        }
        // how each step may verify Aadhaar: e-KYC and DigiLocker serve Indian accounts only, the upload (manual) all
        int india = "IN".equals(u.country) ? 1 : 0;
        tabs.values().forEach(t -> ((Map<String, Object>) t).put("aadhaar_support", obj("digilocker", india, "ekyc_enable", india, "manual", 1)));
        return obj("status", 200, "tabs", tabs, "tab_order", List.copyOf(tabs.keySet()), "data", obj("doc_upload_required", u.list("kyc_docs").isEmpty(), "has_docs", !u.list("kyc_docs").isEmpty(),
                "user_action_string", u.list("kyc_docs").isEmpty() ? "Upload your documents" : "Documents under review",
                "doc_types_supported", List.of("PAN", "AADHAAR", "BANK", "SELFIE"), "docs_uploaded", u.list("kyc_docs"), "profile_status", List.of(),
                "verification_status", u.verificationStatus, "user_level", u.level));
    }
}
