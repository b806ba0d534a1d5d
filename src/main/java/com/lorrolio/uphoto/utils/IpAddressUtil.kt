/*
 * Finds one IPv4 address of this device by walking its network interfaces. forEachInterface skips
 * interfaces that are down, loopback or virtual, and classifies the rest by lower-cased name.
 * getAddressesByType fills one bucket per type and flattens the buckets in the caller's priority
 * order. getLocalIpv4 may then move 192.* addresses to the front and returns the first one.
 */
package com.lorrolio.uphoto.utils

import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Collections
import java.util.Enumeration
import java.util.LinkedHashMap
import java.util.Locale

/**
 * 本机网络接口 IPv4 地址工具。
 */
object IpAddressUtil {

    /**
     * Buckets for classification; with the lists built in getLocalIpv4, every value has a bucket.
     */
    enum class IfType { WIFI, HOTSPOT, ETHERNET, CELLULAR, VPN, OTHER }

    /**
     * Matched with startsWith, so any name beginning with one of these prefixes matches.
     */
    private val wifiPrefixes = listOf("wlan", "wifi", "swlan")
    private val hotspotPrefixes = listOf("ap", "softap", "wifi_ap")
    private val ethernetPrefixes = listOf("eth", "en", "lan")
    private val cellularPrefixes = listOf("rmnet", "ccmni", "pdp", "rmnet_data", "rmnet_ipa", "wwan")
    private val vpnPrefixes = listOf("tun", "tap", "ppp")

    /**
     * 获取本机 IPv4（若存在多个接口将结合偏好排序）。
     *
     * @param preferWifi 是否优先 Wi‑Fi 接口
     * @param includeHotspot 是否包含热点接口
     * @param prefer192First 是否优先 192.* 段
     * @return 第一个可用 IPv4；未找到返回 null
     */
    @JvmStatic
    fun getLocalIpv4(
        preferWifi: Boolean = true,
        includeHotspot: Boolean = true,
        prefer192First: Boolean = true
    ): String? {
        // 按优先级构造接口类型顺序
        val order = if (preferWifi) {
            listOf(IfType.WIFI, IfType.ETHERNET, IfType.HOTSPOT, IfType.CELLULAR, IfType.VPN, IfType.OTHER)
        } else {
            listOf(IfType.ETHERNET, IfType.WIFI, IfType.HOTSPOT, IfType.CELLULAR, IfType.VPN, IfType.OTHER)
        }

        // 遍历接口并收集地址
        val addresses = getAddressesByType(order = order, includeHotspot = includeHotspot)

        // 需要的话，把 192.* 排在前面
        val finalAddresses = if (prefer192First) prioritize192Addresses(addresses) else addresses

        // Logs every candidate, not only the one returned.
        finalAddresses.forEach { KLog.debug("getLocalIPv4: $it") }
        // Returns null when no interface contributed an address.
        return finalAddresses.firstOrNull()
    }

    /**
     * 收集接口的有效 IPv4。
     *
     * 排除回环/链路本地/组播，要求 prefixLength in 0..31。
     */
    private fun collectIpv4Addresses(nif: NetworkInterface, out: MutableCollection<String>) {
        // Errors are swallowed, and addresses added before a failure stay in the output.
        runCatching {
            val ifaceAddrs = nif.interfaceAddresses
            for (ia in ifaceAddrs) {
                val addr = ia.address
                if (addr is Inet4Address &&
                    !addr.isLoopbackAddress &&
                    !addr.isLinkLocalAddress &&
                    !addr.isMulticastAddress
                ) {
                    val prefix = ia.networkPrefixLength
                    // Rejects /32 host-only entries and negative lengths.
                    if (prefix in 0..31) {
                        addr.hostAddress?.let(out::add)
                    }
                }
            }
        }
    }

    /**
     * 根据接口名前缀/规则进行分类。
     *
     * 注意：规则因设备/OEM 可能异化，建议结合实测日志调整。
     */
    private fun classifyInterface(nameLower: String): IfType {
        // 1) 明确的热点优先判定
        if (isHotspotName(nameLower)) return IfType.HOTSPOT

        // 2) Wi‑Fi / Ethernet / Cellular / VPN 常见前缀
        wifiPrefixes.any { nameLower.startsWith(it) }.let { if (it) return IfType.WIFI }
        // Checks run in a fixed order: hotspot, Wi-Fi, Ethernet, cellular, then VPN. So wlan0 is
        // WIFI, wlan1 is HOTSPOT, rmnet_data0 is CELLULAR, and tun0 is VPN.
        ethernetPrefixes.any { nameLower.startsWith(it) }.let { if (it) return IfType.ETHERNET }
        cellularPrefixes.any { nameLower.startsWith(it) }.let { if (it) return IfType.CELLULAR }
        vpnPrefixes.any { nameLower.startsWith(it) }.let { if (it) return IfType.VPN }

        return IfType.OTHER
    }

    /**
     * 遍历可用接口（过滤未启用/回环/虚拟）。
     */
    @Throws(SocketException::class)
    private inline fun forEachInterface(block: (nif: NetworkInterface, type: IfType) -> Unit) {
        // A null enumeration becomes an empty list. A SocketException thrown here is not caught
        // and escapes getLocalIpv4.
        val ifaces = NetworkInterface.getNetworkInterfaces().toList()
        for (nif in ifaces) {
            // A failure on one interface, including inside block, skips only that interface.
            runCatching {
                if (!nif.isUp) return@runCatching
                if (nif.isLoopback) return@runCatching
                if (isVirtualInterface(nif)) return@runCatching
                // Locale.ROOT keeps case folding independent of the device locale. Interfaces with
                // a null name are skipped.
                val name = nif.name?.lowercase(Locale.ROOT) ?: return@runCatching
                block(nif, classifyInterface(name))
            }
        }
    }

    /**
     * 按接口类型顺序输出可用 IPv4。
     *
     * @param order 优先顺序
     * @param includeHotspot 是否包含热点
     */
    private fun getAddressesByType(order: List<IfType>, includeHotspot: Boolean): List<String> {
        // LinkedHashMap keeps insertion order, which here follows order.
        val grouped = LinkedHashMap<IfType, MutableList<String>>()
        for (t in order) grouped[t] = mutableListOf()

        forEachInterface { nif, type ->
            if (!includeHotspot && type == IfType.HOTSPOT) return@forEachInterface
            // A type missing from order has no bucket, so its addresses are dropped.
            val bucket = grouped[type] ?: return@forEachInterface
            collectIpv4Addresses(nif, bucket)
        }

        // distinct keeps the first occurrence, so an address seen on two interfaces stays in its
        // higher-priority position.
        return order.flatMap { grouped[it].orEmpty() }.distinct()
    }

    /**
     * 判断接口名是否为热点。
     *
     * 覆盖常见命名：ap*, softap*, wifi_ap*, 含 ap 的 swlan*，以及 wlan1。
     */
    private fun isHotspotName(nameLower: String): Boolean =
        hotspotPrefixes.any { nameLower.startsWith(it) } ||
            nameLower == "wlan1" ||
            (nameLower.contains("ap") && nameLower.startsWith("swlan"))

    /** 简单 192.* 判定以进行排序偏好。 */
    private fun is192Address(ip: String): Boolean = ip.startsWith("192.")

    /**
     * 虚拟接口检测；出现异常时返回 false。
     */
    private fun isVirtualInterface(nif: NetworkInterface): Boolean =
        runCatching {
            // Subinterfaces report true and are excluded by forEachInterface.
            nif.isVirtual
        }.getOrDefault(false)

    /** 将列表中的 192.* 放到前面。 */
    private fun prioritize192Addresses(addresses: List<String>): List<String> {
        val m192 = addresses.filter { is192Address(it) }
        val other = addresses.filter { !is192Address(it) }
        return m192 + other
    }

    /** 将可空的 Enumeration 转为 List，为 null 时返回空列表。 */
    private fun <T> Enumeration<T>?.toList(): List<T> =
        if (this == null) emptyList() else Collections.list(this)
}
