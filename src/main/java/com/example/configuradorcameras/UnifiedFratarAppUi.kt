package com.example.configuradorcameras

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.configuradorcameras.models.InstallationPoint

private typealias L = `ComposableSingletons$UnifiedFratarAppKt`

/** Home of the app (J1) and the survey "Pesquisa CCV" screens. */
@Composable
fun UnifiedFratarApp(cameraViewModel: CameraConfigViewModel, syncViewModel: SyncViewModel) {
    var screen by remember { mutableStateOf("home") }
    var openPoint by remember { mutableStateOf<String?>(null) }
    val camera by cameraViewModel.uiState.collectAsStateWithLifecycle()
    val state by syncViewModel.uiState.collectAsStateWithLifecycle()
    val home = { screen = "home" }
    val points = {
        syncViewModel.refreshSyncConferenceStatus()
        screen = if (syncViewModel.uiState.value.selectedProjectId != null) "points" else "projects"
    }
    when (screen) {
        "camera" -> CameraConfigScreen(cameraViewModel, onBack = home)
        "projects" -> ProjectsScreen(state, syncViewModel, home, points)
        "points" -> PointsScreen(state, syncViewModel, home, { screen = "map" }, openPoint, { openPoint = it }) { point, labels ->
            PointPanel(point, state, syncViewModel, camera, labels) { openPoint = null }
        }
        "map" -> SurveyMap(state, points) { point, close ->
            PointPanel(point, state, syncViewModel, camera, MapPointLabels, close)
        }
        "db" -> LocalDatabaseScreen(state, syncViewModel, home)
        else -> Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Card(onClick = { screen = "camera" }, Modifier.fillMaxWidth().height(140.dp), content = L.`lambda$-927728456`)
            Card(onClick = { syncViewModel.loadProjects(false); points() }, Modifier.fillMaxWidth().height(140.dp),
                content = L.`lambda$-1964738857`)
            Button(onClick = { syncViewModel.loadProjects(true); screen = "projects" }, Modifier.fillMaxWidth(),
                content = L.`lambda$2065884430`)
            Card(onClick = { syncViewModel.loadLocalDatabase(); screen = "db" }, Modifier.fillMaxWidth(), content = L.`lambda$109281945`)
        }
    }
    if (screen == "home" && camera.apkUpdateState.showDialog) AlertDialog(
        onDismissRequest = { cameraViewModel.dismissApkUpdateDialog() },
        confirmButton = { TextButton(onClick = { cameraViewModel.installApkUpdate() }, content = L.`lambda$1049494122`) },
        dismissButton = { TextButton(onClick = { cameraViewModel.dismissApkUpdateDialog() }, content = L.`lambda$-1798892308`) },
        title = L.`lambda$-1768370255`
    )
    state.exportResult?.let { result ->
        AlertDialog(
            onDismissRequest = syncViewModel::clearMessages,
            confirmButton = { TextButton(onClick = syncViewModel::clearMessages, content = L.`lambda$-899884763`) },
            title = L.`lambda$83844780`,
            text = { Text("Arquivo salvo em ${result.path} (${result.rows} registros).") }
        )
    }
}

/** Filled when selected, outlined otherwise: chips, slots and choices. */
@Composable
private fun Choice(selected: Boolean, onClick: () -> Unit, content: @Composable RowScope.() -> Unit) =
    if (selected) Button(onClick = onClick, content = content) else OutlinedButton(onClick = onClick, content = content)

@Composable
private fun Status(state: SyncUiState) {
    if (state.isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
    state.message?.let { Text(it, color = MaterialTheme.colorScheme.primary) }
    state.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
}

/** A dialog asking once more before running onConfirm. */
@Composable
private fun Confirm(
    title: @Composable () -> Unit, text: @Composable () -> Unit, onConfirm: () -> Unit, onDismiss: () -> Unit,
    confirm: @Composable RowScope.() -> Unit, dismiss: (@Composable RowScope.() -> Unit)? = null
) = AlertDialog(
    onDismissRequest = onDismiss, title = title, text = text,
    confirmButton = { TextButton(onClick = onConfirm, content = confirm) },
    dismissButton = dismiss?.let { { TextButton(onClick = onDismiss, content = it) } }
)

@Composable
private fun ProjectsScreen(state: SyncUiState, vm: SyncViewModel, onBack: () -> Unit, onContinue: () -> Unit) {
    var researcher by remember { mutableStateOf(state.selectedResearcherId) }
    var project by remember { mutableStateOf(state.selectedProjectId) }
    var deleting by remember { mutableStateOf<Pair<String, Boolean>?>(null) }
    LazyColumn(Modifier.fillMaxSize().padding(16.dp)) {
        item {
            Row {
                OutlinedButton(onClick = onBack, content = L.`lambda$-1898840279`)
                if (state.selectedProjectId != null) TextButton(onClick = onContinue, content = L.`lambda$933997046`)
            }
            Status(state)
            Text("Pesquisador", style = MaterialTheme.typography.titleMedium)
        }
        items(state.researchers) { r -> Choice(r.id == researcher, { researcher = r.id }) { Text(r.name) } }
        item { Text("Projeto", style = MaterialTheme.typography.titleMedium) }
        items(state.projects) { p ->
            Row {
                Choice(p.id == project, { project = p.id }) { Text("${p.name} (${p.pointsCount} pontos)") }
                IconButton(onClick = { deleting = p.id to false }) { Icon(Icons.Filled.Delete, "Apagar ${p.name}") }
            }
        }
        item {
            Row {
                Button(onClick = { vm.selectProject(project!!, researcher!!); onContinue() },
                    enabled = project != null && researcher != null, content = L.`lambda$-268007076`)
                TextButton(onClick = onBack, content = L.`lambda$2096458394`)
            }
        }
    }
    val close = { deleting = null }
    when (deleting?.second) {
        false -> Confirm(L.`lambda$-284392038`, { Text("O projeto ${deleting!!.first}, seus pontos e eventos serão apagados do aparelho.") },
            { deleting = deleting!!.first to true }, close, L.`lambda$-2061556141`, L.`lambda$825685205`)
        true -> Confirm(L.`lambda$795150009`, L.`lambda$91287034`, { vm.deleteProject(deleting!!.first); close() }, close,
            L.`lambda$-982014094`, L.`lambda$1905227252`)
        null -> {}
    }
}

private fun InstallationPoint.matches(q: String) = code.contains(q.trim(), true) || name.contains(q.trim(), true)

private val ListPointLabels = listOf(L.`lambda$-1179578597`, L.`lambda$1914421714`, L.`lambda$-151835520`, L.`lambda$1224830918`)
private val MapPointLabels = listOf(L.`lambda$2059911546`, L.`lambda$1130037091`, L.`lambda$-1718976034`, L.`lambda$-436358413`)

@Composable
private fun PointsScreen(
    state: SyncUiState, vm: SyncViewModel, onBack: () -> Unit, onMap: () -> Unit, openPoint: String?,
    onOpen: (String?) -> Unit, panel: @Composable (InstallationPoint, List<@Composable RowScope.() -> Unit>) -> Unit
) {
    var query by remember { mutableStateOf("") }
    var chip by remember { mutableStateOf<Int?>(null) }
    var adding by remember { mutableStateOf(false) }
    var exporting by remember { mutableStateOf(false) }
    val chips = listOf(L.`lambda$-1647496191` to PointActionType.Installation, L.`lambda$1624362616` to PointActionType.Removal,
        L.`lambda$-478090887` to PointActionType.BatteryReplacement, L.`lambda$1714422906` to null)
    val shown = state.points.filter { it.matches(query) && (chip == null || it.latestEvent() == chips[chip!!].second) }
    val rows = InstallationPointItemContent(shown) { onOpen(it.code) }
    val keys = UnifiedFratarAppItemsKey({ (it as InstallationPoint).id }, shown)
    LazyColumn(Modifier.fillMaxSize().padding(16.dp)) {
        item {
            Row(Modifier.horizontalScroll(rememberScrollState())) {
                OutlinedButton(onClick = onBack, content = L.`lambda$-994334326`)
                Button(onClick = vm::syncNow) { Text("Sincronizar") }
                TextButton(onClick = onMap) { Text("Mapa") }
                TextButton(onClick = { exporting = true }) { L.`lambda$-785637519`() }
            }
            Status(state)
            state.conference?.let { c ->
                Text("Sincronizados: ${c.syncedInstallations} eventos, ${c.syncedOccurrences} ocorrências · " +
                    "Aguardando: ${c.pendingInstallations} eventos, ${c.pendingOccurrences} ocorrências")
                c.pendingItems.forEach { Text(it, style = MaterialTheme.typography.bodySmall) }
            }
            OutlinedTextField(query, { query = it }, Modifier.fillMaxWidth(), label = L.`lambda$-1201617967`,
                placeholder = L.`lambda$733305042`, singleLine = true)
            Row(Modifier.horizontalScroll(rememberScrollState())) {
                chips.forEachIndexed { i, (label, _) -> Choice(chip == i, { chip = if (chip == i) null else i }, label) }
            }
            Button(onClick = { adding = true }, content = L.`lambda$858554395`)
        }
        items(shown.size, { keys(it)!! }, UnifiedFratarAppItemsContentType(UnifiedFratarAppItemsDefaultKey, shown)) { rows(this, it) }
    }
    state.points.firstOrNull { it.code == openPoint }?.let { point ->
        Dialog(onDismissRequest = { onOpen(null) }) { Card { panel(point, ListPointLabels) } }
    }
    if (adding) {
        var name by remember { mutableStateOf("") }
        var place by remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { adding = false },
            title = { Text("Novo ponto") },
            text = {
                Column {
                    OutlinedTextField(name, { name = it }, label = L.`lambda$-1067205811`)
                    OutlinedTextField(place, { place = it }, label = L.`lambda$471805188`)
                }
            },
            confirmButton = {
                TextButton(onClick = { vm.addPoint(name, place); adding = false }, enabled = name.isNotBlank(),
                    content = L.`lambda$1469473415`)
            },
            dismissButton = { TextButton(onClick = { adding = false }, content = L.`lambda$1725625620`) }
        )
    }
    if (exporting) Confirm(L.`lambda$-785637519`, { Text("Salvar os pontos e eventos deste projeto em um arquivo?") },
        { vm.export(state.selectedProjectId); exporting = false }, { exporting = false }, L.`lambda$-1296983446`)
}

/** A point's slot, history and actions (J17, J18), in the list's dialog and on the map. */
@Composable
private fun PointPanel(
    point: InstallationPoint, state: SyncUiState, vm: SyncViewModel, camera: CameraConfigUiState,
    labels: List<@Composable RowScope.() -> Unit>, onClose: () -> Unit
) {
    val ui = point.toUi()
    val history = ui.history()
    var slot by remember(point.code) { mutableStateOf(PointOperationSlot.Primary) }
    var extraSlots by remember(point.code) { mutableStateOf(0) }
    var covering by remember { mutableStateOf(false) }
    var occurrence by remember { mutableStateOf(false) }
    val event = { type: PointActionType -> vm.registerEvent(point, slot, type, emptySet(), camera) }
    Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
        Text("${point.code} - ${point.name}", style = MaterialTheme.typography.titleMedium)
        Row {
            Choice(slot != PointOperationSlot.Backup, { slot = PointOperationSlot.Primary }, L.`lambda$-670297423`)
            Choice(slot == PointOperationSlot.Backup, { slot = PointOperationSlot.Backup }, L.`lambda$1930509638`)
        }
        if (slot != PointOperationSlot.Backup) Row(Modifier.horizontalScroll(rememberScrollState())) {
            val cameras = listOf(PointOperationSlot.Primary, PointOperationSlot.Complementary) +
                cameraSlotsForPoint(point.code, history) + (3 until 3 + extraSlots).map { PointOperationSlot.camera(it) }
            cameras.distinct().filter { it != PointOperationSlot.Backup }.forEach { s -> Choice(s == slot, { slot = s }) { Text(s.label) } }
            TextButton(onClick = { extraSlots++ }) { Text("+") }
        }
        Text("Situação em ${slot.label}: " + (historyEntryFor(history, point.code, slot)?.actionType?.label ?: "sem evento"))
        history.sortedByDescending { it.timestamp }.forEach {
            Text("${it.slot.label}: ${it.actionType.label}" + (it.description?.let { d -> " ($d)" } ?: ""),
                style = MaterialTheme.typography.bodySmall)
        }
        Button(onClick = { covering = true }, content = L.`lambda$346179678`)
        Row {
            OutlinedButton(onClick = { event(PointActionType.BatteryReplacement) }, content = labels[0])
            OutlinedButton(onClick = { event(PointActionType.Removal) }, content = labels[1])
        }
        OutlinedButton(onClick = { occurrence = true }, content = labels[2])
        OutlinedButton(onClick = { vm.replaceInstallationPhoto(point, camera.lastFieldPhotoPreviewBytes ?: camera.imageBytes) },
            content = L.`lambda$-433662402`)
        TextButton(onClick = onClose, content = labels[3])
    }
    if (covering) {
        val covered = remember { mutableStateOf(emptySet<String>()) }
        val coverage = remember(state.coverage) { mutableStateOf(state.coverage) }
        val allHistory = remember(state.points) { mutableStateOf(state.points.flatMap { it.toUi().history() }) }
        var search by remember { mutableStateOf("") }
        val candidates = state.points.filter { it.code != point.code && it.matches(search) }.map { it.toUi() }
        val rows = PointItemRow(candidates, coverage, allHistory, covered)
        AlertDialog(
            onDismissRequest = { covering = false },
            title = L.`lambda$898564405`,
            text = {
                Column {
                    OutlinedTextField(search, { search = it }, label = L.`lambda$134915396`, singleLine = true)
                    LazyColumn(Modifier.heightIn(max = 320.dp)) { items(candidates.size) { rows(this, it) } }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    vm.registerEvent(point, slot, PointActionType.Installation, covered.value, camera); covering = false
                }, content = L.`lambda$-268007076`)
            },
            dismissButton = { TextButton(onClick = { covering = false }, content = L.`lambda$2096458394`) }
        )
    }
    if (occurrence) {
        var name by remember { mutableStateOf("") }
        var description by remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { occurrence = false },
            title = { Text("Ocorrência em ${point.code}") },
            text = {
                Column {
                    OutlinedTextField(name, { name = it }, label = { Text("Nome") })
                    OutlinedTextField(description, { description = it }, label = { Text("Descrição") })
                }
            },
            confirmButton = {
                TextButton(onClick = { vm.registerOccurrence(point, name, description, camera); occurrence = false },
                    enabled = name.isNotBlank(), content = labels[2])
            },
            dismissButton = { TextButton(onClick = { occurrence = false }, content = L.`lambda$1725625620`) }
        )
    }
}

private fun <T> LazyListScope.section(title: String, rows: List<T>, text: (T) -> String) {
    item { Text("$title (${rows.size})", style = MaterialTheme.typography.titleMedium) }
    items(rows) { Text(text(it), style = MaterialTheme.typography.bodySmall) }
}

/** "Visualizar Banco Local" (J22) with "Exportação do Banco Local" (J21). */
@Composable
private fun LocalDatabaseScreen(state: SyncUiState, vm: SyncViewModel, onBack: () -> Unit) {
    var exporting by remember { mutableStateOf(false) }
    LazyColumn(Modifier.fillMaxSize().padding(16.dp)) {
        item {
            Row {
                OutlinedButton(onClick = onBack, content = L.`lambda$465780941`)
                TextButton(onClick = { exporting = true }) { L.`lambda$1059162597`() }
            }
            Status(state)
        }
        state.localDatabase?.let { db ->
            section("Projetos", db.projects) { "${it.id} · ${it.name}" }
            section("Pontos", db.points) { "${it.projectId} · ${it.code} - ${it.name} · ${it.movements.size} eventos" }
            section("Instalações", db.installations) {
                "${it.projectId} · ${it.pointId} · ${it.serviceType} · ${it.installationSlot} · ${it.syncStatus}"
            }
            section("Ocorrências", db.occurrences) {
                "${it.projectCode} · ${it.pointCode} · ${it.name} · " + if (it.syncedToFirebase) "synced" else "pending"
            }
            section("Fotos", db.photos) { it.substringAfter("/photos/") }
        }
    }
    if (exporting) Confirm(L.`lambda$1059162597`, { Text("Salvar todo o banco local em um arquivo?") },
        { vm.export(null); exporting = false }, { exporting = false }, L.`lambda$-665792308`)
}
