/*
 * The application object publishes itself as a static singleton, starts APM crash monitoring with
 * keys from manifest meta-data, and sets the default Realm configuration. That configuration uses
 * schema version 8 and a stepwise migration. Realm runs the migration when it opens a file whose
 * stored schema version is lower. Realm.init and setDefaultConfiguration in onCreate must finish
 * before any code asks for the default Realm.
 */
package net.lorbeno.app.base;

import app.model2.GpsPoint;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.aliyun.emas.apm.Apm;
import com.aliyun.emas.apm.ApmOptions;
import com.aliyun.emas.apm.crash.ApmCrashAnalysisComponent;

import core.AppContextHolder;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;

import net.lorbeno.zjmw.utils.AppUtils;

import androidx.multidex.MultiDex;

public class MainApplication extends AppContextHolder {

    private static MainApplication instance;

    private GpsPoint lastLocation;

    /**
     * Each block upgrades one version and then increments oldVersion, so an old file falls through
     * every later block in order. For example, a version-3 file runs the 3, 4, 5, 6, 7 and 8
     * blocks. The last block does not increment because nothing follows it.
     */
    private final RealmMigration migrationListener = new RealmMigration() {
        @Override
        public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
            RealmSchema schema = realm.getSchema();

            if (oldVersion == 1) {
                RealmObjectSchema logSchema = schema.get("ActionLog");
                // If ActionLog is absent the field is silently skipped, but the version still
                // advances.
                if (logSchema != null) {
                    logSchema.addField("storageFlag", int.class).addIndex("storageFlag");
                }
                oldVersion++;
            }

            if (oldVersion == 2) {
                // Exceptions in this and later steps are printed and swallowed. Migration carries
                // on to the next block even when a step failed partway.
                try {
                    // *** 这里进行Realm数据库版本迁移 ***
                    // 1. GpsData
                    schema.create("GpsData")
                            .addField("type", int.class)
                            .addField("lat", double.class)
                            .addField("lng", double.class)
                            .addField("time", long.class);
                    // 2. ActionLog
                    RealmObjectSchema actionLogSchema = schema.get("ActionLog");
                    // GpsData is looked up again after creation so that ActionLog can hold two
                    // links to it, one for the start point and one for the end point.
                    RealmObjectSchema gpsDataSchema = schema.get("GpsData");
                    if (null != actionLogSchema && null != gpsDataSchema) {
                        actionLogSchema
                                .addRealmObjectField("startGpsData", gpsDataSchema)
                                .addRealmObjectField("endGpsData", gpsDataSchema);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                oldVersion++;
            }

            if (oldVersion == 3) {
                try {
                    // *** 这里进行Realm数据库版本迁移 ***
                    // 1. ActionLogItem
                    RealmObjectSchema itemSchema = schema.get("ActionLogItem");
                    if (null != itemSchema) {
                        itemSchema.addField("flag", int.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                oldVersion++;
            }

            if (oldVersion == 4) {
                try {
                    RealmObjectSchema catalogSchema = schema.get("Catalog");
                    if (null != catalogSchema) {
                        catalogSchema.addField("canBlank", boolean.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                oldVersion++;
            }

            if (oldVersion == 5) {
                try {
                    // ReceiveItem has to exist before ReceiveLog, because the items list field is
                    // built from schema.get("ReceiveItem").
                    schema
                            .create("ReceiveItem")
                            .addField("code", String.class)
                            .addField("num", int.class)
                            .addField("type", int.class)
                            .addField("weight", float.class);
                    schema
                            .create("ReceiveLog")
                            .addField("id", long.class, FieldAttribute.PRIMARY_KEY)
                            .addField("date", Date.class)
                            .addField("flag", int.class)
                            .addRealmListField("items", schema.get("ReceiveItem"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                oldVersion++;
            }

            if (oldVersion == 6) {
                try {
                    RealmObjectSchema logSchema = schema.get("ReceiveLog");
                    if (null != logSchema) {
                        logSchema.addField("userId", int.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                oldVersion++;
            }

            if (oldVersion == 7) {
                try {
                    RealmObjectSchema logSchema = schema.get("ReceiveLog");
                    if (null != logSchema) {
                        // This adds type and also indexes the flag field that the version-5 step
                        // created.
                        logSchema.addField("type", int.class);
                        logSchema.addIndex("type");
                        logSchema.addIndex("flag");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                oldVersion++;
            }

            if (oldVersion == 8) {
                try {
                    RealmObjectSchema bagSchema = schema.get("BagItem");
                    if (null != bagSchema) {
                        // Float.class is boxed, so in Realm this field is nullable, unlike the
                        // primitive fields added in earlier steps.
                        bagSchema.addField("w", Float.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install needs the base context, so it comes after super.attachBaseContext.
        MultiDex.install(this);
    }

    public GpsPoint getLastLocation() {
        return lastLocation;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The singleton is set first, so getInstance returns null before onCreate and this object
        // afterwards.
        instance = this;

        // *** 初始化阿里云应用监控
        try {
            PackageManager packageManager = this.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // The app key is stored as integer meta-data, so it is read with getInt and turned
            // into a String for the builder.
            String appKey = String.valueOf(bundle.getInt("com.taobao.android.emas.appKey"));
            String appSecret = bundle.getString("com.taobao.android.hotfix.APPSECRET");
            String rsaSecret = bundle.getString("com.taobao.android.appmonitor.RSASECRET");

            Apm.preStart(new ApmOptions.Builder()
                    .setApplication(this)
                    .setAppKey(appKey)
                    .setAppSecret(appSecret)
                    .setAppRsaSecret(rsaSecret)
                    .setChannel("hz_new")
                    .openDebug(false)
                    .addComponent(ApmCrashAnalysisComponent.class)
                    .build());
            // The device serial becomes the user id and the SIM serial becomes the user nickname
            // in crash reports.
            Apm.setUserId(AppUtils.getDeviceSerial());
            Apm.setUserNick(AppUtils.getSimSerial());
            Apm.start();
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, monitoring is not started, but the Realm setup below
            // still runs.
            e.printStackTrace();
        }

        Realm.init(this);
        RealmConfiguration realmConfig = new RealmConfiguration.Builder()
                .schemaVersion(8)
                .migration(migrationListener)
                .build();
        Realm.setDefaultConfiguration(realmConfig);
    }
}
