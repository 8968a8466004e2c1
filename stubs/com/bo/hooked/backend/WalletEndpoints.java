/*
 * Wallet endpoints of the backend stand-in: the staking vault (deposit gold from the wallet,
 * withdraw it back, a yield accruing each second from the APY) and withdrawals of gold to an
 * e-wallet, from per-user vaults, withdrawals and payees held in memory. The withdraw form asks
 * for a rewarded video when the A/B value withdrawHasAd is "1".
 */
package com.bo.hooked.backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WalletEndpoints {

    /** Seconds in the (non-leap) year the APY is spread over. */
    public static final long SECONDS_PER_YEAR = 60 * 60 * 24 * 365L;
    /** Vaults holding this many coins or fewer earn no yield. */
    public static final long MIN_YIELD_STAKE_UNITS = 10000 * BackendServer.GOLD_SCALE;
    /** Wallets one can withdraw to: name, payPlatform, payType, label. */
    private static final String[][] WALLETS = {
            {"DANA", "DANA", "1", "Fast"},
            {"OVO", "OVO", "2", ""},
            {"GoPay", "GOPAY", "3", ""},
    };

    private static final Map<BackendServer, WalletEndpoints> byServer = new ConcurrentHashMap<>();

    /** One user's staking vault: staked units, yield in (fractional) units, last accrual time. */
    public static final class Vault {
        public long stakedUnits;
        public double yieldUnits;
        long accruedAt = System.currentTimeMillis();
    }

    /** One withdrawal to an e-wallet. */
    public static final class Withdrawal {
        public final String userId;
        public final long units;
        public final String payPlatform;
        public final String payType;
        public final String payeeAccount;
        public final String payeeName;
        public final long time = System.currentTimeMillis();

        Withdrawal(String userId, long units, String payPlatform, String payType, String payeeAccount, String payeeName) {
            this.userId = userId;
            this.units = units;
            this.payPlatform = payPlatform;
            this.payType = payType;
            this.payeeAccount = payeeAccount;
            this.payeeName = payeeName;
        }
    }

    private final BackendServer server;
    /** The annual yield in percent; tests may change it. */
    public volatile String apyPercent = "12";
    private final Map<String, Vault> vaults = new ConcurrentHashMap<>();
    private final List<Withdrawal> withdrawals = Collections.synchronizedList(new ArrayList<Withdrawal>());

    private WalletEndpoints(BackendServer server) {
        this.server = server;
    }

    /** The wallet endpoints of a server. */
    public static WalletEndpoints of(BackendServer server) {
        return byServer.get(server);
    }

    static void install(final BackendServer server) {
        final WalletEndpoints wallet = new WalletEndpoints(server);
        byServer.put(server, wallet);
        server.route("/hooked-wallet/staking/vault", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                if (request.user == null) {
                    return BackendServer.fail(BackendServer.CODE_NOT_LOGGED_IN, "not logged in");
                }
                return BackendServer.ok(wallet.vaultOf(request.user, 0));
            }
        });
        server.route("/hooked-wallet/staking/deposit", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                return wallet.deposit(request);
            }
        });
        server.route("/hooked-wallet/staking/withdraw", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                return wallet.unstake(request);
            }
        });
        server.route("/hooked-wallet/withdraw/info", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                if (request.user == null) {
                    return BackendServer.fail(BackendServer.CODE_NOT_LOGGED_IN, "not logged in");
                }
                return BackendServer.ok(wallet.withdrawInfo(request));
            }
        });
        server.route("/hooked-wallet/withdraw/apply", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                return wallet.withdraw(request);
            }
        });
    }

    /** A user's vault, with its yield accrued up to now. */
    public synchronized Vault vault(String userId) {
        Vault vault = vaults.get(userId);
        if (vault == null) {
            vault = new Vault();
            vaults.put(userId, vault);
        }
        long now = System.currentTimeMillis();
        if (vault.stakedUnits > MIN_YIELD_STAKE_UNITS) {
            double apy = new BigDecimal(apyPercent).doubleValue() / 100;
            vault.yieldUnits += vault.stakedUnits * apy * (now - vault.accruedAt) / 1000.0 / SECONDS_PER_YEAR;
        }
        vault.accruedAt = now;
        return vault;
    }

    /** Withdrawals made so far, oldest first. */
    public List<Withdrawal> getWithdrawals() {
        synchronized (withdrawals) {
            return new ArrayList<>(withdrawals);
        }
    }

    private synchronized Map<String, Object> vaultOf(BackendServer.User user, long withdrawnUnits) {
        Vault vault = vault(user.userId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("annualAPY", apyPercent);
        data.put("availableStakingGold", amount(user.gold.get()));
        data.put("detailTargetUrl", "/welfare/activity");
        data.put("stakingGold", amount(vault.stakedUnits));
        data.put("withdrawGold", amount(withdrawnUnits));
        data.put("yieldGold", amount((long) Math.floor(vault.yieldUnits)));
        return data;
    }

    private synchronized BackendServer.Reply deposit(BackendServer.Request request) {
        if (request.user == null) {
            return BackendServer.fail(BackendServer.CODE_NOT_LOGGED_IN, "not logged in");
        }
        long units = units(request.param("gold"));
        if (units <= 0) {
            return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "Please enter an amount");
        }
        Vault vault = vault(request.user.userId);
        if (units > request.user.gold.get()) {
            return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "Not enough gold available");
        }
        request.user.gold.addAndGet(-units);
        vault.stakedUnits += units;
        return BackendServer.ok(vaultOf(request.user, 0));
    }

    /** The staking withdraw: the app sends the amount under "type". */
    private synchronized BackendServer.Reply unstake(BackendServer.Request request) {
        if (request.user == null) {
            return BackendServer.fail(BackendServer.CODE_NOT_LOGGED_IN, "not logged in");
        }
        long units = units(request.param("type"));
        if (units <= 0) {
            return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "Please enter an amount");
        }
        Vault vault = vault(request.user.userId);
        if (units > vault.stakedUnits) {
            return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "The amount is more than your staked gold");
        }
        vault.stakedUnits -= units;
        request.user.gold.addAndGet(units);
        return BackendServer.ok(vaultOf(request.user, units));
    }

    private Map<String, Object> withdrawInfo(BackendServer.Request request) {
        Withdrawal last = lastWithdrawal(request.user.userId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accountTitle", "Account");
        data.put("amountTitle", "Amount");
        data.put("btnText", "Withdraw");
        data.put("payeeAccount", last == null ? "" : last.payeeAccount);
        data.put("payeeName", last == null ? "" : last.payeeName);
        data.put("video", "1".equals(server.getAbConfig().get("withdrawHasAd")) ? "1" : "0");
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] wallet : WALLETS) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("label", wallet[3]);
            item.put("logo", request.baseUrl() + "res/wallet/" + wallet[1].toLowerCase() + ".png");
            item.put("name", wallet[0]);
            item.put("payPlatform", wallet[1]);
            item.put("payType", wallet[2]);
            list.add(item);
        }
        data.put("walletList", list);
        data.put("walletTitle", "Withdraw to e-wallet");
        return data;
    }

    private synchronized BackendServer.Reply withdraw(BackendServer.Request request) {
        if (request.user == null) {
            return BackendServer.fail(BackendServer.CODE_NOT_LOGGED_IN, "not logged in");
        }
        long units = units(request.param("cashCard"));
        if (units <= 0) {
            return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "Invalid amount");
        }
        String[] wallet = null;
        for (String[] candidate : WALLETS) {
            if (candidate[1].equals(request.param("payPlatform")) && candidate[2].equals(request.param("payType"))) {
                wallet = candidate;
            }
        }
        if (wallet == null) {
            return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "No such wallet");
        }
        String account = request.param("payeeAccount");
        String name = request.param("payeeName");
        if (name.isEmpty() || !account.matches("(08)\\d{7,12}$")) {
            return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "Invalid payee");
        }
        if (units > request.user.gold.get()) {
            return BackendServer.fail(BackendServer.CODE_BAD_REQUEST, "Insufficient balance");
        }
        request.user.gold.addAndGet(-units);
        withdrawals.add(new Withdrawal(request.user.userId, units, wallet[1], wallet[2], account, name));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("amount", amount(units));
        data.put("btnText", "Earn more");
        data.put("isPopup", "0");
        data.put("subtitle", "To " + wallet[0] + " " + account);
        data.put("tips", "It arrives within 1-3 working days");
        data.put("title", "Withdrawal submitted");
        data.put("welfareUrl", "/welfare/activity");
        return BackendServer.ok(data);
    }

    private Withdrawal lastWithdrawal(String userId) {
        synchronized (withdrawals) {
            for (int i = withdrawals.size() - 1; i >= 0; i--) {
                if (withdrawals.get(i).userId.equals(userId)) {
                    return withdrawals.get(i);
                }
            }
        }
        return null;
    }

    /** Coins as text ("12.5") to units; 0 for empty, unparsable or negative text. */
    private static long units(String coins) {
        try {
            BigDecimal value = new BigDecimal(coins.trim()).movePointRight(2).setScale(0, RoundingMode.DOWN);
            return Math.max(0, value.longValueExact());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String amount(long units) {
        return BigDecimal.valueOf(units, 2).toPlainString();
    }
}
