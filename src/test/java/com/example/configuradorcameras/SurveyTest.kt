package com.example.configuradorcameras

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import android.location.Location
import android.location.LocationManager
import org.robolectric.Shadows.shadowOf
import camerastub.CameraStub
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.runBlocking
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The survey jobs from the home, against the Firebase stand-in filled with the documents below and the camera stand-in. */
@RunWith(RobolectricTestRunner::class)
class SurveyTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val store = FirebaseFirestore.getInstance()
    private val cam = CameraStub().publish()

    init {
        // The store outlives each test, so the network is switched on again here. The documents
        // below are rewritten by id on every run.
        store.enableNetwork()
        store.collection("projects").document("P1").set(mapOf("name" to "Projeto Alfa", "client" to "Cidade"))
        store.collection("researchers").document("R1").set(mapOf("name" to "Ana"))
        store.collection("researcher_grouping_access").document("A1").set(mapOf("researcherId" to "R1",
            "projectId" to "P1", "groupingId" to "G1", "allowedPointCodes" to listOf("AC01", "AC02")))
        // Latitudes step by 0.01 per point: AC01 at −23.51, AC02 at −23.52 and AC03 at −23.53, all
        // at longitude −46.6.
        for (n in 1..3) store.collection("installation_points").document("pt$n").set(mapOf("projectId" to "P1",
            "code" to "AC0$n", "name" to "Ponto $n", "latitude" to -23.5 - n / 100.0, "longitude" to -46.6, "groupingId" to "G1"))
    }

    @After
    fun stop() = cam.stop()

    private fun shown(text: String) = rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    /**
     * Scrolls before each check, so a row further down a lazy list gets composed and can be found.
     */
    private fun see(text: String) = rule.waitUntil(10_000) { reveal(text); shown(text) }
    private fun gone(text: String) = rule.waitUntil(10_000) { !shown(text) }

    /** Scrolls the lazy lists to the text (rows off screen are not composed). */
    private fun reveal(text: String) {
        val lists = rule.onAllNodes(hasScrollToNodeAction())
        // Most lists do not hold the text, so each list's failed performScrollToNode is swallowed.
        lists.fetchSemanticsNodes().indices.forEach { runCatching { lists[it].performScrollToNode(hasText(text, substring = true)) } }
    }

    private fun tap(text: String) {
        reveal(text)
        val node = rule.onAllNodesWithText(text).onLast()
        // performScrollTo throws for a node with no scrollable ancestor, hence runCatching; the
        // click itself must succeed.
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    private fun openProject() {
        tap("Gerenciar Projetos"); see("Ana")
        // The project label counts all three points, although R1 may see only two of them.
        tap("Ana"); tap("Projeto Alfa (3 pontos)"); tap("Continuar")
        see("AC01 - Ponto 1")
    }

    private fun event(point: String, vararg taps: String) {
        // Builds the row label from the code's last character, so "AC02" opens "AC02 - Ponto 2".
        tap("$point - Ponto ${point.last()}")
        taps.forEach { tap(it) }
    }

    @Test
    fun projectsPointsSearchChipsAndNewPoint() {
        openProject()
        see("AC02 - Ponto 2")
        // AC03 is not among R1's allowed codes, so it is never listed.
        assertTrue(rule.onAllNodesWithText("AC03 - Ponto 3").fetchSemanticsNodes().isEmpty())
        // "ac02" matches AC02 regardless of case. Sem evento keeps it, and Instalado hides it
        // because nothing is installed yet.
        rule.onNodeWithText("Nome ou código do ponto").performTextInput("ac02")
        gone("AC01 - Ponto 1")
        tap("Sem evento"); see("AC02 - Ponto 2")
        tap("Instalado"); gone("AC02 - Ponto 2")
        tap("Adicionar Novo Ponto")
        // Adicionar stays disabled while the form is empty.
        rule.onNodeWithText("Adicionar").assertIsNotEnabled()
        rule.onNodeWithText("Nome do Ponto").performTextInput("Praça")
        rule.onNodeWithText("Local").performTextInput("Rua 1")
        tap("Adicionar"); tap("Instalado")
        rule.onNodeWithText("Nome ou código do ponto").performTextReplacement("")
        // The new point shows as NOVO4 and is still there after leaving and reopening the project.
        see("NOVO4 - Praça")
        tap("Voltar"); openProject(); see("NOVO4 - Praça")
    }

    @Test
    fun installCoveredPointsThenBatteryRemovalAndOccurrence() {
        openProject()
        install()
        see("Câmera 1: Instalação")
        tap("Fechar")
        // With Instalado on, only AC01 is listed; the second tap turns the chip off again.
        tap("Instalado"); see("AC01 - Ponto 1"); gone("AC02 - Ponto 2"); tap("Instalado")
        // AC01 has a camera now: disabled in AC02's checklist.
        event("AC02", "Continuar")
        see("AC01 - Ponto 1 · câmera instalada")
        tap("Cancelar"); tap("Fechar")
        event("AC01", "Troca bateria"); see("Câmera 1: Troca de bateria")
        tap("Backup"); tap("Retirada"); see("Backup: Retirada de câmera")
        tap("Registrar ocorrência")
        rule.onNodeWithText("Nome").performTextInput("Poste caído")
        tap("Registrar ocorrência"); see("Ocorrência do ponto AC01 salva offline.")
        see("Câmera 1: Ocorrência (Poste caído)")
        tap("Fechar"); tap("Retirado"); see("AC01 - Ponto 1"); tap("Retirado")
        // Three events are waiting (installation, battery change, removal); the occurrence is
        // counted separately.
        see("Aguardando: 3 eventos, 1 ocorrências")
        // Opens the app's own database to check that no saved installation is flagged as a
        // reinstallation.
        assertFalse(runBlocking { MainActivity.openDatabase(rule.activity).installationDao().getAll() }.any { it.isReinstallation })
    }

    /** An installation as a person does it: AC01's camera, covering AC02. */
    private fun install() {
        event("AC01", "Continuar")
        see("Pontos cobertos por esta câmera")
        // Ticks the first toggleable row, which the sync test later finds as AC02 in
        // coveredPointCodes.
        rule.onAllNodes(isToggleable())[0].performClick()
        tap("Continuar")
        see("Instalação do ponto AC01 salva offline.")
    }

    @Test
    fun syncKeepsPendingWhenUploadFailsThenSendsWithWallClockFields() {
        tap("Conectar Camera")
        rule.onNodeWithText("Endereço IP").performTextReplacement("127.0.0.1")
        tap("Aplicar Configurações"); see("Configurações aplicadas"); tap("OK"); tap("Voltar")
        openProject()
        install(); tap("Fechar")
        store.disableNetwork()
        tap("Sincronizar"); see("Falha na sincronização")
        see("Aguardando: 1 eventos, 0 ocorrências")
        store.enableNetwork()
        tap("Sincronizar"); see("1 registros enviados.")
        see("Sincronizados: 1 eventos, 0 ocorrências · Aguardando: 0 eventos, 0 ocorrências")
        val install = store.collection("installations").get().result.documents.single().data!!
        assertEquals(listOf("AC02"), install["coveredPointCodes"])
        assertEquals("127.0.0.1", install["cameraIp"])
        assertTrue((install["wall_clock_snapshot"] as Map<*, *>).containsKey("phoneZoneId"))
        // Both fields must hold the same local wall-clock text.
        assertEquals(install["installation_wall_clock_local"], install["data_instalacao"])
    }

    @Test
    fun exportsWriteFilesAndLocalDatabaseListsRows() {
        openProject()
        install(); tap("Fechar")
        tap("Exportação do Projeto"); tap("OK")
        see("Resultado da Exportação")
        val text = rule.onAllNodes(hasText("Arquivo salvo em", substring = true)).fetchSemanticsNodes()[0]
            .config[androidx.compose.ui.semantics.SemanticsProperties.Text][0].text
        // The message reads "Arquivo salvo em <path> (N registros)."; the path is cut out, and the
        // file must mention the covered point AC02.
        assertTrue(File(text.substringAfter("em ").substringBefore(" (")).readText().contains("AC02"))
        assertTrue(text, text.endsWith("(5 registros)."))
        tap("OK")

        tap("Voltar"); tap("Visualizar Banco Local")
        // The row shows P1, AC01, installation, primary and pending, since nothing was synced.
        see("Instalações (1)"); see("P1 · AC01 · installation · primary · pending")
        tap("Exportação do Banco Local"); tap("OK"); see("Resultado da Exportação")
    }

    @Test
    fun mapStepsThroughPointsAndActs() {
        openProject()
        tap("Mapa")
        see("AC02")
        // One step with › and then Concluído lead to AC02's actions.
        rule.onNodeWithText("›").performClick()
        tap("Concluído"); see("AC02 - Ponto 2")
        tap("Troca bateria"); see("Câmera 1: Troca de bateria")
        tap("Fechar"); gone("AC02 - Ponto 2")
        // Fakes a GPS fix through Robolectric's LocationManager shadow; the map prints it to five
        // decimals.
        shadowOf(rule.activity.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = -23.55; longitude = -46.63; time = 1 })
        rule.onNodeWithContentDescription("Ir para minha localização").performClick()
        see("Minha localização: -23.55000, -46.63000")
        rule.onNodeWithContentDescription("Fechar mapa").performClick()
        // After the map closes, the point's last event is the battery change made from the map.
        see("Último evento: Troca de bateria")
    }

    @Test
    fun deletingTheLocalProjectAsksTwiceAndRemovesPhotos() {
        openProject()
        // A one-byte photo under photos/P1 must survive both cancels and be gone only after the
        // final confirmation.
        val photo = File(rule.activity.filesDir, "photos/P1/AC01_1.jpg").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1)) }
        tap("Voltar"); tap("Gerenciar Projetos"); see("Projeto Alfa")
        rule.onNodeWithContentDescription("Apagar Projeto Alfa").performClick()
        see("Apagar projeto local?"); tap("Cancelar"); gone("Apagar projeto local?")
        rule.onNodeWithContentDescription("Apagar Projeto Alfa").performClick()
        tap("Continuar"); see("Confirmação final"); tap("Cancelar")
        assertTrue(photo.exists())
        rule.onNodeWithContentDescription("Apagar Projeto Alfa").performClick()
        tap("Continuar"); tap("Apagar definitivamente")
        see("Projeto local apagado."); gone("Projeto Alfa")
        assertFalse(photo.exists())
        tap("Voltar"); tap("Visualizar Banco Local")
        // Both counts drop to zero, so the delete also removes the project and its points from the
        // local database.
        see("Projetos (0)"); see("Pontos (0)")
    }
}
