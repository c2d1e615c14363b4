// Stand-in for the cloud config server: answers with the config in stubs/cloud-config.json.
package unnamed

object CloudConfigApi {
    fun getCloudConfig(androidId: String): String? =
        CloudConfigApi::class.java.getResourceAsStream("/cloud-config.json")?.use { it.reader().readText() }
}
