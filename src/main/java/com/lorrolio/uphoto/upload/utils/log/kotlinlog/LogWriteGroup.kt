/*
 * Defines the selectable log-writing groups and companion helpers that turn a selection into log
 * filters. The helpers convert between a comma-separated string and a set of groups. They also
 * collapse a set so that ALL or ALL_EXCEPT_NETWORK stands alone. logTags yields an allow-list of
 * tags, or null when no module filter applies. networkTags yields the tags to drop when
 * ALL_EXCEPT_NETWORK is chosen, and toLabel builds a Chinese display label.
 */
package com.lorrolio.uphoto.upload.utils.log.kotlinlog

/**
 * 日志写入模块（多选）。
 * ALL：不过滤。
 * 具体模块：仅写入所选模块相关 tag 的日志。
 */
enum class LogWriteGroup {
    ALL,
    ALL_EXCEPT_NETWORK,
    UPLOAD,
    EDIT,
    CAMERA,
    NETWORK;

    companion object {
        /**
         * 「ALL_EXCEPT_NETWORK」：除网络（RxHttp）外保留 App 与各模块其它日志。
         */
        private val NETWORK_TAGS: Set<String> = setOf("RxHttp")

        fun parse(raw: String?): Set<LogWriteGroup> {
            // The ALL_EXCEPT_NETWORK check must come before the ALL check, because
            // "ALL_EXCEPT_NETWORK" also contains the substring "ALL" and would otherwise parse as
            // {ALL}. Both are substring tests, so any raw text containing "ALL" wins over listed
            // modules.
            if (raw.isNullOrBlank()) return setOf(ALL_EXCEPT_NETWORK)
            if (raw.contains("ALL_EXCEPT_NETWORK")) return setOf(ALL_EXCEPT_NETWORK)
            if (raw.contains("ALL")) return setOf(ALL)
            // Names are trimmed and matched case-sensitively, and unknown names are dropped
            // because valueOf throws. For example, "UPLOAD, camera,EDIT" becomes {UPLOAD, EDIT}.
            val parsed = raw.split(",").mapNotNull { part ->
                runCatching { LogWriteGroup.valueOf(part.trim()) }.getOrNull()
            }.filter { it != ALL && it != ALL_EXCEPT_NETWORK }.toSet()
            return parsed.ifEmpty { setOf(ALL_EXCEPT_NETWORK) }
        }

        /**
         * An empty set serializes as "ALL", which parse reads back as {ALL}.
         */
        fun serialize(groups: Set<LogWriteGroup>): String = when {
            groups.isEmpty() || groups.contains(ALL) -> "ALL"
            groups.contains(ALL_EXCEPT_NETWORK) -> "ALL_EXCEPT_NETWORK"
            else -> groups.filter { it != ALL && it != ALL_EXCEPT_NETWORK }
                .joinToString(",") { it.name }
        }

        /** 规范化集合：空→除网络外；含 ALL→ALL；含 ALL_EXCEPT_NETWORK→除网络外 */
        fun normalize(groups: Set<LogWriteGroup>): Set<LogWriteGroup> {
            if (groups.isEmpty()) return setOf(ALL_EXCEPT_NETWORK)
            // ALL is tested first, so {ALL, ALL_EXCEPT_NETWORK} normalizes to {ALL}.
            if (groups.contains(ALL)) return setOf(ALL)
            if (groups.contains(ALL_EXCEPT_NETWORK)) return setOf(ALL_EXCEPT_NETWORK)
            return groups.filter { it != ALL && it != ALL_EXCEPT_NETWORK }.toSet()
                .ifEmpty { setOf(ALL_EXCEPT_NETWORK) }
        }

        /**
         * 根据已选模块生成需写入的 tag 集合；含网络模块时追加 [NETWORK_TAGS]。
         * 为空、含 ALL 或 ALL_EXCEPT_NETWORK 时返回 null，表示不按模块过滤。
         */
        fun logTags(groups: Set<LogWriteGroup>): Set<String>? {
            if (groups.isEmpty() || groups.contains(ALL)) return null
            if (groups.contains(ALL_EXCEPT_NETWORK)) return null
            // Tags from each selected module are unioned into one set, so shared tags appear once.
            // For example, {UPLOAD, EDIT} gives 8 + 8 tags minus the shared EditPool and
            // EditPause, which is 14.
            val tags = mutableSetOf<String>()
            if (groups.contains(UPLOAD)) {
                tags.addAll(
                    setOf(
                        "App",
                        "UploadPipeDbg",
                        "EditPool",
                        "UploadPool",
                        "CompressPool",
                        "EditPause",
                        "OneKeyEnqueue",
                        "KLog",
                    ),
                )
            }
            if (groups.contains(EDIT)) {
                tags.addAll(
                    setOf(
                        "EditPool",
                        "EditPause",
                        "PhotoEditPipeline",
                        "PhotoEditPath",
                        "PhotoEditExport",
                        "PhotoEditConcurrency",
                        "EditThumbDbg",
                        "BatchApplyDbg",
                    ),
                )
            }
            if (groups.contains(CAMERA)) {
                tags.add("CameraConnect")
            }
            if (groups.contains(NETWORK)) {
                tags.addAll(NETWORK_TAGS)
            }
            return tags
        }

        /**
         * 需过滤掉的网络 tag 集合：含 ALL_EXCEPT_NETWORK 时返回 [NETWORK_TAGS]，否则返回 null。
         */
        fun networkTags(groups: Set<LogWriteGroup>): Set<String>? {
            // Returns null for every other selection, including {ALL}.
            return if (groups.contains(ALL_EXCEPT_NETWORK)) NETWORK_TAGS else null
        }

        fun toLabel(groups: Set<LogWriteGroup>): String = when {
            groups.isEmpty() -> "全部"
            groups.contains(ALL) -> "全部"
            groups.contains(ALL_EXCEPT_NETWORK) -> "全部(不含网络)"
            else -> buildList {
                // Labels follow this fixed order regardless of set order. For example, {NETWORK,
                // UPLOAD} gives "上传+网络".
                if (groups.contains(UPLOAD)) add("上传")
                if (groups.contains(EDIT)) add("修图")
                if (groups.contains(CAMERA)) add("相机")
                if (groups.contains(NETWORK)) add("网络")
            }.joinToString("+").ifEmpty { "全部" }
        }
    }
}
