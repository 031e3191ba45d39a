package com.norvotor.unocoinwallet.data.db;

import androidx.room.InvalidationTracker;

import app.wallet.ClientConfig;
import database.DatabaseOpenDelegate;

import j2.w_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NorvotorDatabase_Impl extends NorvotorDatabase {

    public volatile ClientConfig daoInstance;

    @Override
    public final List h(LinkedHashMap linkedHashMap) {
        return new ArrayList();
    }

    @Override
    public final InvalidationTracker d() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        // Room's InvalidationTracker is given the favouriteCoins table, with both maps empty.
        return new InvalidationTracker(this, hashMap, hashMap2, "favouriteCoins");
    }

    @Override
    public final w_2 e() {
        return new DatabaseOpenDelegate(this);
    }

    @Override
    public final Set l() {
        return new HashSet();
    }

    @Override
    public final Map m() {
        HashMap hashMap = new HashMap();
        hashMap.put(ClientConfig.class, Collections.emptyList());
        return hashMap;
    }

    /**
     * Double-checked locking. The volatile field lets later calls skip the lock. The second null
     * check inside the lock stops two racing threads from each building an instance.
     */
    @Override
    public final ClientConfig favouriteCoinDao() {
        ClientConfig clientConfig;
        if (this.daoInstance != null) {
            return this.daoInstance;
        }
        synchronized (this) {
            if (this.daoInstance == null) {
                this.daoInstance = new ClientConfig(this);
            }
            clientConfig = this.daoInstance;
        }
        return clientConfig;
    }
}
