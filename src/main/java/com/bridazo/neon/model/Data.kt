/*
 * Supplies two fixed sets of Android package names that other code can check installed or running
 * apps against. Neither set is stored: each property getter builds a new HashSet from a literal
 * list on every read and hands it back. The second set is much shorter, and each of its 15 entries
 * also appears in the first set. A lookup only succeeds on an exact, case-sensitive match of the
 * full package name. To add or remove an app, edit the literal list in the matching getter.
 */
package com.bridazo.neon.model

/**
 * A Kotlin object, so there is only one instance and no constructor to call. It keeps no fields,
 * so nothing here changes between reads and nothing needs setting up first.
 */
object Data {

    /**
     * This is a computed property with a getter, not a stored value. Each access runs the getter
     * again and re-hashes several hundred strings. A caller that checks many packages in a loop
     * should read the property once into a local variable and test against that. The declared type
     * is the mutable HashSet. A caller can add or remove entries, but only in its own copy, which
     * the next read replaces.
     */
    val recommendLockApps: HashSet<String>
        get() {
            // hashSetOf keeps one copy of any repeated string, so the set may hold fewer elements
            // than the literal lists. It also keeps no order. Matching uses String equality, so
            // case must match: "com.OnSoft.SmartWatchNotification" does not match an all-lowercase
            // spelling. There is no prefix matching either, so "org.prowl.torque" does not cover
            // "org.prowl.torquefree" or "org.prowl.torquescan"; each variant has to be listed on
            // its own, as they are here. The list also includes "com.android.settings", so code
            // that acts on this whole set will act on the system settings package too.
            val lockAppList = hashSetOf(
                    "com.twitter.android",
                    "com.link.messages.sms",
                    "call.free.international.phone.call",
                    "com.whatsapp",
                    "com.imo.android.imoim",
                    "com.facebook.mlite",
                    "com.facebook.orca",
                    "com.skype.raider", // skype
                    "com.contapps.android",
                    "com.viber.voip",
                    "com.google.android.gm", // Gmail
                    "com.indie.dev.privatebrowserpro",
                    "com.teamspeak.ts3client",
                    "com.bolsonarostickerapp",
                    "net.snclab.wifitetherrouter",
                    "com.zoiperpremium.android.app",
                    "com.nbeghin.winwhatsappmigrator",
                    "com.stoutner.privacybrowser.standard",
                    "com.OnSoft.SmartWatchNotification",
                    "com.wolphi.dtmf",
                    "com.smajenterprise.incognitoaway",
                    "com.imNMSH.StickersPro",
                    "hkc.winterfell",
                    "cz.acrobits.softphone.aliengroundwire",
                    "OCTech.Mobile.Applications.TouchScan",
                    "netshare.key",
                    "com.countercultured.irc4android",
                    "cz.acrobits.softphone.alien",
                    "com.stevehultay.shackhack12469",
                    "ch.threema.app",
                    "com.cloudmosa.puffin",
                    "com.mstream.etpc",
                    "com.lemi.smsautoreplytextmessagepro",
                    "com.modoohut.dialer.donate",
                    "com.idisplay.virtualscreen",
                    "com.Paradox",
                    "com.eisa.numbers",
                    "com.vnspeak.autotts",
                    "com.ellevsoft.unreadgmailbadge",
                    "com.babyzeichensprache.babyzeichen",
                    "dk.tacit.android.foldersync.full",
                    "com.foxfi.key",
                    "org.prowl.torque",
                    "com.fongo.international",
                    "eu.siacs.conversations",
                    "com.nam.fbwrapper.pro",
                    "com.nbeghin.whatsappmigrator",
                    "com.vladlee.callsblacklist",
                    "com.majedev.superbeampro",
                    "com.maildroid.pro",
                    "Scantech.CarGaugePro",
                    "com.wolphi.morsetrainer",
                    "jp.com.snow.contactsxpro",
                    "com.iu4apc.morsemachine",
                    "com.jokowiprabowo.stickers",
                    "com.veevaz.stickercreator",
                    "com.gmail.mjm4456.vpncilla",
                    "com.glebzakaev.mobilecarrierspro",
                    "justPhone.remotePhone",
                    "eyeson.visocon.at.eyesonteam",
                    "com.hsv.freeadblockerbrowser",
                    "com.tabletmessenger",
                    "com.nettia",
                    "com.bpmobile.second.phone",
                    "fr.acetelecom.monavenir",
                    "net.rapidgator",
                    "com.rebelvox.voxer",
                    "com.onoffapp.app",
                    "com.azarlive.android",
                    "in.inno.jasmin",
                    "com.truecaller",
                    "lifeisbetteron.com",
                    "com.poztech.numberfinderapp",
                    "com.wescan.alo",
                    "com.colive.yaja",
                    "xyz.livetalk",
                    "hideme.android.vpn",
                    "rs.globaltel",
                    "com.mysms.android.sms",
                    "tkstudio.autoresponderforwa",
                    "com.counterpath.bria",
                    "il.co.smedia.callrecorder.yoni",
                    "com.go4yu",
                    "jp.naver.line.android",
                    "com.thuraya.voip",
                    "com.avast.android.vpn",
                    "com.hushed.release",
                    "com.newellmediallc.live.coco",
                    "com.appsverse.photon",
                    "com.imo.android.imoimbeta",
                    "com.appsverse.phoner",
                    "com.kakao.talk",
                    "com.matchtech.cafe",
                    "org.torproject.torbrowser_alpha",
                    "com.playstation.mobilemessenger",
                    "com.analyzer7.wifimanager7",
                    "de.gmx.mobile.android.mail",
                    "com.tencent.mm",
                    "com.bfe.enc2017",
                    "com.google.android.contacts",
                    "com.google.android.wearable.app",
                    "ch.yallo.selfcare",
                    "comm.essagechat.listing",
                    "com.discord",
                    "messengerchatapp.new17.update2017",
                    "org.torproject.torbrowser",
                    "com.yahoo.mobile.client.android.mail",
                    "com.opera.browser",
                    "org.telegram.messenger",
                    "com.whatsapp.w4b",
                    "com.dstukalov.walocalstoragestickers",
                    "org.mozilla.firefox",
                    "org.adblockplus.browser",
                    "stickerwhatsapp.com.stickers",
                    "com.brave.browser",
                    "com.allmessages.inonemessenger",
                    "com.google.android.apps.tachyon",
                    "park.outlook.sign.in.client",
                    "org.torproject.android",
                    "org.thoughtcrime.securesms",
                    "com.sec.android.app.sbrowser",
                    "com.google.android.talk", // Hangouts
                    "com.ecosia.android",
                    "kik.android",
                    "com.soxes.swisspost.android",
                    "com.mano.facetime.ftadvice",
                    "ch.sunrise.sunrisetv",
                    "com.samsung.accessory",
                    "com.microsoft.emmx",
                    "com.viraaj11.oneplus_forum",
                    "net.oneplus.forums",
                    "ru.yandex.mail",
                    "com.opera.touch",
                    "ru.yandex.mail.beta",
                    "com.tupe.sms.wallpaper.background.fortexting",
                    "com.textra",
                    "com.melonsapp.privacymessenger",
                    "com.p1.chompsms",
                    "de.ub0r.android.smsdroid",
                    "com.handcent.app.nextsms",
                    "com.messaging.schedule.android",
                    "com.ndroidapps.stickers_wastickerapps",
                    "superheros.stickers",
                    "com.yeshstudios.fbrstickers",
                    "com.whatdir.stickers",
                    "com.myneveo.mobile",
                    "com.firebreak.whatsclonemessenger",
                    "ru.vsms",
                    "com.clay.redtritium",
                    "com.riotgames.mobile.leagueconnect",
                    "org.mozilla.klar",
                    "com.elm.obd.harry.scan",
                    "com.blizzard.messenger",
                    "com.skype.m2",
                    "com.bsoft.app.mail",
                    "com.concentriclivers.mms.com.android.mms",
                    "com.mail.emailapp.easymail2018",
                    "com.opera.mini.native",
                    "com.glidetalk.glideapp",
                    "ru.ok.messages",
                    "livemobilelocationtracker.teccreations",
                    "app.tellows",
                    "com.numbuster.android",
                    "ae.uae.ott.hiu",
                    "com.justalk.kids.android",
                    "com.instanza.baba",
                    "com.palringo.android",
                    "live.hala",
                    "live.alohanow",
                    "org.twinlife.device.android.twinme",
                    "com.juphoon.justalk",
                    "im.thebot.messenger",
                    "com.vpn.instagram.unfollow",
                    "com.dirty.quotesmessage",
                    "com.pgc.freebee",
                    "mobi.skred.app",
                    "com.sumrando.securemessage",
                    "com.enterkomug.justlo",
                    "com.opentalk",
                    "com.kapron.ap.callannounce",
                    "com.opera.mini.native.beta",
                    "com.whatsweb.scanner.scan.whatscan.pro",
                    "com.whatweb.clone",
                    "com.bluesoft.clonappmessenger",
                    "com.nam.fbwrapper",
                    "com.wastickers.wastickerapps",
                    "com.jooas.stickerstore",
                    "com.blackberry.hub",
                    "com.pickaxe.android",
                    "org.vshgap.messenger",
                    "app.spambox.me",
                    "caller.id.phone.number.block",
                    "v.d.d.answercall",
                    "com.eyecon.global",
                    "com.calea.echo",
                    "com.promessage.message",
                    "com.artostolab.voicedialer"
                    , "com.makeevapps.contactswidget"
                    ,"com.appple.app.email","org.mozilla.focus","com.ghostery.android.ghostery","com.hawk.android.browser"
                    ,"com.androirc","com.easycodes.stickercreator","com.creatorapps","kha.prog.mikrotik"
                    ,"com.wefi.wefi","wang.wang.wifi","cz.acrobits.softphone.cloudphone"
                    ,"org.Keku","com.grandstream.wave","finarea.Jumblo"
                    ,"finarea.MobileVoip","com.browser.tssomas","mobi.mgeek.TunnyBrowser","acr.browser.barebones"
                    ,"com.nationaledtech.spinbrowser","com.cake.browser","com.imNMSH.StickerFree","com.arabstickers.wastickerapps"
                    ,"OCTech.Mobile.Applications.OBDLink","org.xeustechnologies.android.kws","jp.ubi.common.http.server"
                    ,"com.ceruleanstudios.trillian.android","com.cloudmosa.puffinFree"
                    ,"explore.web.browser"
                    ,"com.noxgroup.app.browser","com.screenovate.dell.mobileconnect","crazy.pradeep.multismssender"
                    ,"tma.contactwidgetresizable2","comq.android.autoRedial","com.iiordanov.freebVNC"
                    ,"com.mobiles.numberbookdirectory","com.yementele.daleel.yemenphone.online"
                    ,"com.numler.app","net.techworld.dalilk","id.caller.viewcaller"
                    ,"com.fullcontact.ledene","org.prowl.torquescan","org.prowl.torquefree"
                    ,"com.revesoft.mobiledialer.fanytel.fanytel","com.vladlee.callblocker","com.vladlee.easyblacklist"
                    ,"com.miriada.apps.stopkollektor","pamiesolutions.blacklistcall","com.ciamedia.caller.id"
                    ,"jp.com.snow.contactsx","stickermaker.android.stickermaker","com.personal.sticker.maker.wastickerapps"
                    ,"de.blinkt.openvpn","maratische.android.phonesmscodes","com.kcell.mykcell"
                    ,"com.unknownphone.callblocker","com.gofeiyu.totalk","com.validio.kontaktkarte.dialer"
                    ,"com.bingo.livetalk","me.freecall.callindia","com.simpler.contacts"
                    ,"com.syncme.syncmeapp","com.loopytime.im","com.recommended.videocall"
                    ,"com.mysms.android.mirror","com.mysms.android.tablet","com.media.callrecorder.auto"
                    ,"com.t3lab.nolan","com.sec.android.app.sbrowser.beta","com.trackmyphone_pro"
                    ,"info.guardianproject.orfox","de.avm.android.wlanapp","de.eue.mobile.android.mail"
                    ,"com.granita.icloudmail","com.ucturbo","com.alohamobile.browser.lite"
                    ,"org.adblockplus.adblockplussbrowser","com.technohot.stikerkore","tormail.mail.ru"
                    ,"com.motorola.slpc","com.motorola.targetnotif","com.androhelm.antivirus.free2"
                    ,"www.extremedroid.com.a4gltetoolkit","callidentifier.record.voice","tw.mobileapp.qrcode.barcode.ultra"
                    ,"com.textu.sms.privacy.messenger","com.lemi.smsautoreplytextmessagefree","xyz.klinker.messenger"
                    ,"com.onexsoftech.callerlocation","com.plantpurple.ochatanimated","com.sonelli.juicessh.performancemonitor"
                    ,"com.wastickerapps.flower.stickers.chat","ru.mail.mailapp","nu.bi.moya"
                    ,"com.data.cloud.restoredeletedsms","free.active.laycatopup.mobile","com.bbm.enterprise"
                    ,"com.rsa.securidapp","com.codificador.speeddial","nextapp.websharing"
                    ,"nextapp.websharing.r1","de.fax.freefax","com.tisquare.skt_lmc"
                    ,"com.skt.prod.dialer","com.gucci.gucciapp","net.routix.mqttdash"
                    ,"com.plantronics.headsetservice","com.icq.mobile.client","de.schaeferdryden.alarmbox"
                    ,"mag.com.test.headset","com.sonymobile.smartconnect.raphael","cz.ulozto.store.gp"
                    ,"com.qrz.database.callsign","pl.interia.poczta_next","kg.megacom.assist"
                    ,"com.tuenti.messenger","messenger.chat.social.messenger","com.facebook.katana"
                    ,"com.goodmorning007","messenger.messenger.messanger.messenger","com.zhiliaoapp.musically"
                    ,"com.all.newsocial.network","com.facebook.lite","com.pinterest"
                    ,"com.instagram.android","com.snapchat.android","com.fsp.android.friendlocator"
                    ,"com.ratelekom.findnow","com.narvii.amino.master","com.testfoni.android"
                    ,"com.fangenre.fans","com.waplog.social","com.paltalk.chat.android"
                    ,"younow.live","com.myyearbook.m","com.infostream.seekingarrangement"
                    ,"sg.omi","sg.bigo.live","com.wegochat.happy"
                    ,"com.videochat.livu","com.scorp.who","com.thaifriendly.app"
                    ,"com.sgiggle.production","com.machipopo.media17","com.futurebits.instamessage.free"
                    ,"com.jaumo","de.dukennstmich.app","com.clubcooee.cooee"
                    ,"ru.mamba.client","com.topface.topface","com.hi5.app"
                    ,"com.justunfollow.android","com.parau.videochat","com.exutech.chacha"
                    ,"com.starstable.friends","com.jaumo.lesbian","com.skout.android"
                    ,"com.taggedapp","com.imvu.mobilecordova","com.grindrapp.android"
                    ,"com.hoogo.hoogo","com.p1.mobile.putong","de.startupfreunde.bibflirt"
                    ,"net.lovoo.android","com.live.videochat.india","com.badoo.mobile.premium"
                    ,"com.bloomyapp","com.chatous.chatous","com.badoo.mobile"
                    ,"rutt.turih","com.adopteunmec.androidfr","com.mobilearts.instareport"
                    ,"cool.monkey.android","com.WastickerApps.romantic","co.benx.weverse"
                    ,"com.unofcom.beonli","com.mecoo.chat","de.stayfriends.development"
                    ,"com.gemtechnologies.gem4me","com.simple.tok","com.vkontakte.android"
                    ,"com.blockchainvault","com.ausinc.random","get.muchmore.likes"
                    ,"live.video.bestchat2019","com.tumblr","com.enterkomug.linduu"
                    ,"de.tellonym.app","com.herzick.houseparty","com.plato.android"
                    ,"com.nimses","com.facebook.Socal","mg.locations.track5"
                    ,"io.karn.insights","com.kimcy929.repost","cool.f3"
                    ,"com.linkedin.android","com.tellm.android.app","com.mywickr.wickr2"
                    ,"bg.ozisy.random","com.samsaidyes.app","com.huya.niko"
                    ,"com.google.android.apps.plus",
                    "com.photo.images.video.status.download.app",
                    "com.meetup",
                    "com.kakao.talk.theme.jihoonblackandroid",
                    "net.janesoft.janetter.android.pro",
                    "one.phobos.omnichan.pro",
                    "de.bassapps.WatchChat",
                    "com.klinker.android.twitter_l",
                    "work.twob.threed.premium",
                    "com.emogoth.android.phone.mimi.donate",
                    "com.marvel.stickers.heromix1_goo",
                    "ar.com.indiesoftware.xbox.pro",
                    "com.neonplay.foreverfriendsstickers1",
                    "biz.dealnote.phoenix",
                    "profollow.unfollow.twitterfollow",
                    "com.disney.stickers.princess_goo",
                    "com.kakao.talk.theme.JihoonTalkBrownAndroid",
                    "com.familygtg.app",
                    "com.quoord.tapatalkHD",
                    "com.tegnatiek.veddit.full",
                    "com.disney.stickers.mickey_goo",
                    "com.cydral.facezam",
                    "com.kakao.talk.theme.jihoonwhiteandroid",
                    "app.fedilab.android",
                    "inpro.follow.unfollow",
                    "com.lehoang.whatorystand",
                    "com.disney.stickers.starwars40th_goo",
                    "com.tagsforlikes.tagsforlikes.pro",
                    "il.co.agora2", "com.disney.stickers.toystory_goo","com.copabet",
                    "com.softama.twitamaplus",
                    "com.levanter.lughatuna",
                    "com.creativetrends.simple.app.pro",
                    "com.laserbotlabs.curiousapp.paid",
                    "it.mvilla.android.fenix2",
                    "nl.nickthissen.iracingforum3",
                    "com.mobiroller.mobi473629689372",
                    "com.solarwoodenrobot.xboxlivefriends",
                    "com.darksidevip",
                    "ar.com.indiesoftware.ps3trophies",
                    "com.sunshine.maki",
                    "com.thaijoop.plus2",
                    "fellasocial.app",
                    "com.levelup.touiteurpremium",
                    "com.handmark.tweetcaster.premium",
                    "com.dwdesign.tweetings",
                    "com.appbubbly.gboard.love80s",
                    "com.echofonpro2",
                    "com.icorpsonline.iCorps",
                    "com.app.hdstalk",
                    "com.polyglotmobile.vkontakte",
                    "com.fast.messages.social.messenger.free",
                    "com.bastous.lovestory.stickers",
                    "couplelove.wastickerapps.stickers",
                    "it.mirko.transcriber",
                    "net.gutefrage.android",
                    "com.thingiverse",
                    "io.friendly",
                    "com.web_view_mohammed.ad.webview_app",
                    "org.uet.repostanddownloadimageinstagram",
                    "me.msqrd.android",
                    "com.instagram.igtv",
                    "org.thunderdog.challegram",
                    "com.narvii.amino.manager",
                    "com.iassistant.analysis",
                    "com.beakerapps.instameter2",
                    "top.tags.copy.and.paste",
                    "lux.elixir.unfollow",
                    "com.hashtags.desc",
                    "com.growsocio.app",
                    "com.mobile.android.eris",
                    "com.hornet.android",
                    "com.jaumo.gay",
                    "com.pof.android",
                    "com.wakie.android",
                    "com.vk.stream",
                    "sweetchat.localdatingtinder.meet",
                    "com.mewe",
                    "live.aha.n",
                    "com.wisdo.android.wisdo",
                    "com.appspot.scruffapp",
                    "girls.username.girls_username_for_kik",
                    "mobi.jackd.android",
                    "com.sntown.messengerpal",
                    "com.extreamax.truelovelive",
                    "com.scorp",
                    "jp.co.applibros.alligatorxx",
                    "com.lavendrapp.lavendr",
                    "com.dena.mirrativ",
                    "tv.periscope.android",
                    "jp.naver.lineplay.android",
                    "com.topface.topface.ok",
                    "com.codigami.tagfire",
                    "com.redwolfama.peonylespark.gp",
                    "com.bottledapp.bottled",
                    "com.carsi.butonakarsi",
                    "com.kamet.likesboom",
                    "com.mobiversite.lookAtMe",
                    "com.dazz.hoop",
                    "com.sxq.instagram.unfollow",
                    "com.uniapps.unisocial",
                    "bigprofilephoto.bigprofilepicture",
                    "com.vent",
                    "com.shareitagain.whatslov.wastickerapps",
                    "com.getcluster.android",
                    "com.baaz.baazapp",
                    "com.dominantstudios.vkactiveguests",
                    "search.hide.friends.vk",
                    "netplace.hashtags.likes",
                    "com.hootsuite.droid.full",
                    "com.dev.puer.vkstat",
                    "com.creativetrends.simple.app",
                    "com.twidroid",
                    "com.timehop",
                    "com.BillCreative.repost",
                    "com.caption.for.instagram.photos",
                    "com.repost",
                    "com.prilaga.instareposter",
                    "regram.instagram.download",
                    "com.nimmble.rgpro",
                    "app.sarhne.com",
                    "de.shapeservices.impluslite",
                    "com.ghplanet.postcard",
                    "com.mhmdalmz.example.unfollowjet",
                    "follow.unfollow.twitterfollow",
                    "com.arthurivanets.owly",
                    "com.handmark.tweetcaster",
                    "easy.status.storysaver",
                    "com.emogoth.android.phone.mimi",
                    "com.plurk.android", "biz.dealnote.messenger", "tech.plink.PlinkApp",
                    "com.peter.animatedsticker",
                    "com.quoord.tapatalkpro.activity",
                    "com.savetwivideosgif.twidownloader",
                    "com.clarifai.clarifaiandroidstarter",
                    "com.softama.twitama",
                    "net.wakamesoba98.sobacha",
                    "com.levelup.touiteur",
                    "org.mariotaku.twidere",
                    "com.newleafstudios.snaplenses",
                    "com.laserbotlabs.curiousapp",
                    "com.thaijoop",
                    "com.sunshine.makilite",
                    "com.echofon",
                    "com.stalkie",
                    "com.textfun.text.free.call",
                    "com.textmeinc.textme",
                    "com.lazygeniouz.saveit",
                    "com.rm.android.wcps",
                    "finarea.Rynga",
                    "com.dolphin.browser.zero",
                    "com.heytell",
                    "com.cloudmosa.puffinFB",
                    "com.whos.teamdevcallingme",
                    "com.twofours.surespot",
                    "com.gamingtribe.android",
                    "me.dingtone.app.im",
                    "com.unearby.sayhi",
                    "com.dopetech.videocall",
                    "com.rubysparklabs.zooroom",
                    "finarea.ActionVoip",
                    "com.sayhi.plugin.moxi",
                    "com.sntown.snchat",
                    "com.socialz.msg",
                    "tecyou.com.khawterqassd",
                    "com.ashabe.www",
                    "net.asmatechs.whatsappgroups",
                    "com.shareitagain.whatslov.app",
                    "com.shareitagain.mymoodsmiley",
                    "com.andr.gostivk",
                    "com.viadeo.android",
                    "com.streetbees",
                    "near.app.unread",
                    "com.woovly.bucketlist",
                    "com.muzurisana.birthdayfree",
                    "com.patook.patook",
                    "com.period.calendar.rosa.menstrual.tracker",
                    "com.insta.story.maker.pro",
                    "com.tmsoft.whitenoise.market",
                    "jp.takke.android.tkmixiviewer",
                    "com.lofter.android",
                    "net.vtime.cardboard",
                    "com.glympse.android.glympse",
                    "com.drive2",
                    "com.google.android.apps.messaging",
                    "com.jb.gosms",
                    "com.android.mms",
                    "com.sonyericsson.conversations",
                    "com.android.settings"
            )

            // Only the local set is returned; nothing is cached on the object. For example, if one
            // caller removes "com.whatsapp" from its result, the next read of recommendLockApps
            // still contains "com.whatsapp".
            return lockAppList
        }

    /**
     * Also computed on every access and returned as a mutable HashSet, like recommendLockApps. It
     * holds 15 package names, and each one also appears in recommendLockApps. The two sets are
     * built independently, though, so neither one derives from the other.
     */
    val recommendMPApps: HashSet<String>
        get() {
            // This literal is separate from the one in recommendLockApps. Adding a package here
            // does not add it to the larger set. To keep this set a subset of the larger one, put
            // any new entry in both lists.
            val lockAppList = hashSetOf(
                    "com.twitter.android",
                    "com.whatsapp",
                    "com.viber.voip",
                    "com.vkontakte.android",
                    "com.instagram.android",
                    "com.snapchat.android",
                    "com.link.messages.sms",
                    "com.mysms.android.sms",
                    "com.android.mms",
                    "com.badoo.mobile",
                    "org.telegram.messenger",
                    "com.facebook.katana",
                    "com.google.android.apps.tachyon",
                    "com.skype.m2",

                    "com.skype.raider"
            )

            // A fresh set is returned on each read. Changes a caller makes to it are not kept for
            // the next access.
            return lockAppList
        }
}
