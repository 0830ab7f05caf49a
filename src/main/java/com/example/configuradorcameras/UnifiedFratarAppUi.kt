/*
 * Draws the app's home page and its survey screens, switching among them through one remembered
 * screen string instead of a navigation library. Every screen reads the same SyncUiState collected
 * from SyncViewModel and sends user actions back as view-model calls. Choices that are not yet
 * committed stay in remembered local state and reach the view model only on confirm: the selection
 * in ProjectsScreen, the filters and dialogs in PointsScreen, and the slot and covered points in
 * PointPanel. PointPanel is shared by the points list dialog and the map, each with its own labels
 * and close action. Two dialogs sit above every screen: the APK update prompt on home and the
 * export result.
 */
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

/** Home of the app and the survey "Pesquisa CCV" screens. */
@Composable
fun UnifiedFratarApp(cameraViewModel: CameraConfigViewModel, syncViewModel: SyncViewModel) {
    // Valid values are "home", "camera", "projects", "points", "map" and "db"; any other value
    // draws the home layout through the else branch.
    var screen by remember { mutableStateOf("home") }
    // Code of the point whose dialog is open on the points screen, or null. Because it is kept
    // here, the dialog is still open when the user comes back to the points screen.
    var openPoint by remember { mutableStateOf<String?>(null) }
    val camera by cameraViewModel.uiState.collectAsStateWithLifecycle()
    val state by syncViewModel.uiState.collectAsStateWithLifecycle()
    val home = { screen = "home" }
    // Reads uiState.value rather than the collected state, so the choice uses the selection at
    // click time. With no project chosen yet it goes to the project picker instead of an empty
    // point list.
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
            Card(onClick = { screen = "camera" }, Modifier.fillMaxWidth().height(140.dp), content = L.cameraCard)
            // Loads the cache without downloading, then goes to points or projects depending on
            // whether a project is already selected.
            Card(onClick = { syncViewModel.loadProjects(false); points() }, Modifier.fillMaxWidth().height(140.dp),
                content = L.surveyCard)
            // Downloads from the server before opening the project picker.
            Button(onClick = { syncViewModel.loadProjects(true); screen = "projects" }, Modifier.fillMaxWidth(),
                content = L.manageProjectsButton)
            Card(onClick = { syncViewModel.loadLocalDatabase(); screen = "db" }, Modifier.fillMaxWidth(), content = L.localDatabaseCard)
        }
    }
    // The update prompt is shown only on the home screen, even if showDialog is set while another
    // screen is open.
    if (screen == "home" && camera.apkUpdateState.showDialog) AlertDialog(
        onDismissRequest = { cameraViewModel.dismissApkUpdateDialog() },
        confirmButton = { TextButton(onClick = { cameraViewModel.installApkUpdate() }, content = L.apkUpdateNowButton) },
        dismissButton = { TextButton(onClick = { cameraViewModel.dismissApkUpdateDialog() }, content = L.apkUpdateLaterButton) },
        title = L.apkUpdateTitle
    )
    // Appears on any screen once an export finishes. Both dismiss paths call clearMessages, which
    // also clears message and errorMessage.
    state.exportResult?.let { result ->
        AlertDialog(
            onDismissRequest = syncViewModel::clearMessages,
            confirmButton = { TextButton(onClick = syncViewModel::clearMessages, content = L.exportResultOkButton) },
            title = L.exportResultTitle,
            text = { Text("Arquivo salvo em ${result.path} (${result.rows} registros).") }
        )
    }
}

/** Filled when selected, outlined otherwise: chips, slots and choices. */
@Composable
private fun Choice(selected: Boolean, onClick: () -> Unit, content: @Composable RowScope.() -> Unit) =
    if (selected) Button(onClick = onClick, content = content) else OutlinedButton(onClick = onClick, content = content)

/**
 * Loading bar, message and error are each drawn independently, so an error from one step and a
 * later message can appear together.
 */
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

/**
 * The researcher and project chosen here are local until Continue. Only then does selectProject
 * store them in the view model.
 */
@Composable
private fun ProjectsScreen(state: SyncUiState, vm: SyncViewModel, onBack: () -> Unit, onContinue: () -> Unit) {
    // Seeded once from the current selection; later state changes do not reset the choice while
    // the screen stays composed.
    var researcher by remember { mutableStateOf(state.selectedResearcherId) }
    var project by remember { mutableStateOf(state.selectedProjectId) }
    // Pair of project id and step for the two-step delete: false shows the first warning, true the
    // final confirmation, and null shows no dialog.
    var deleting by remember { mutableStateOf<Pair<String, Boolean>?>(null) }
    LazyColumn(Modifier.fillMaxSize().padding(16.dp)) {
        item {
            Row {
                OutlinedButton(onClick = onBack, content = L.projectsBackButton)
                // Going straight to the point list is offered only when a project was selected
                // before.
                if (state.selectedProjectId != null) TextButton(onClick = onContinue, content = L.pointListButton)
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
                // The button is enabled only when both ids are set, so the non-null assertions
                // hold. onContinue reads uiState.value after selectProject sets the ids, and
                // because viewModelScope launches on Dispatchers.Main.immediate that update runs
                // before onContinue reads it, so the points screen is chosen.
                Button(onClick = { vm.selectProject(project!!, researcher!!); onContinue() },
                    enabled = project != null && researcher != null, content = L.continueButton)
                TextButton(onClick = onBack, content = L.cancelButton)
            }
        }
    }
    val close = { deleting = null }
    when (deleting?.second) {
        // Confirming the first warning only moves the pair to step true. Nothing is deleted until
        // the second dialog.
        false -> Confirm(L.deleteProjectTitle, { Text("O projeto ${deleting!!.first}, seus pontos e eventos serão apagados do aparelho.") },
            { deleting = deleting!!.first to true }, close, L.deleteProjectContinueButton, L.deleteProjectCancelButton)
        // Deletion is launched and the dialog closed in the same click; success or failure is
        // reported through Status.
        true -> Confirm(L.deleteProjectFinalTitle, L.deleteProjectFinalMessage, { vm.deleteProject(deleting!!.first); close() }, close,
            L.deleteProjectConfirmButton, L.deleteProjectFinalCancelButton)
        null -> {}
    }
}

/**
 * Case-insensitive match on code or name after trimming the query. A blank query matches every
 * point, and " p01 " matches code "P012".
 */
private fun InstallationPoint.matches(q: String) = code.contains(q.trim(), true) || name.contains(q.trim(), true)

/**
 * The order matters: PointPanel uses index 0 for battery, 1 for removal, 2 for occurrence and 3
 * for close.
 */
private val ListPointLabels = listOf(L.listBatteryButton, L.listRemovalButton, L.listOccurrenceButton, L.listCloseButton)
private val MapPointLabels = listOf(L.mapBatteryButton, L.mapRemovalButton, L.mapOccurrenceButton, L.mapCloseButton)

@Composable
private fun PointsScreen(
    state: SyncUiState, vm: SyncViewModel, onBack: () -> Unit, onMap: () -> Unit, openPoint: String?,
    onOpen: (String?) -> Unit, panel: @Composable (InstallationPoint, List<@Composable RowScope.() -> Unit>) -> Unit
) {
    var query by remember { mutableStateOf("") }
    // Index into chips, or null for no event filter.
    var chip by remember { mutableStateOf<Int?>(null) }
    var adding by remember { mutableStateOf(false) }
    var exporting by remember { mutableStateOf(false) }
    // The last chip pairs with null, so it keeps points whose latestEvent() is null, meaning
    // points with no event.
    val chips = listOf(L.installedChip to PointActionType.Installation, L.removedChip to PointActionType.Removal,
        L.batteryChip to PointActionType.BatteryReplacement, L.noEventChip to null)
    // Search and chip filters combine with AND. For example, query "a" with chip 1 keeps only
    // points matching "a" whose latest event is a Removal.
    val shown = state.points.filter { it.matches(query) && (chip == null || it.latestEvent() == chips[chip!!].second) }
    val rows = InstallationPointItemContent(shown) { onOpen(it.code) }
    val keys = UnifiedFratarAppItemsKey({ (it as InstallationPoint).id }, shown)
    LazyColumn(Modifier.fillMaxSize().padding(16.dp)) {
        item {
            Row(Modifier.horizontalScroll(rememberScrollState())) {
                OutlinedButton(onClick = onBack, content = L.pointsBackButton)
                Button(onClick = vm::syncNow) { Text("Sincronizar") }
                TextButton(onClick = onMap) { Text("Mapa") }
                TextButton(onClick = { exporting = true }) { L.projectExportTitle() }
            }
            Status(state)
            state.conference?.let { c ->
                Text("Sincronizados: ${c.syncedInstallations} eventos, ${c.syncedOccurrences} ocorrências · " +
                    "Aguardando: ${c.pendingInstallations} eventos, ${c.pendingOccurrences} ocorrências")
                c.pendingItems.forEach { Text(it, style = MaterialTheme.typography.bodySmall) }
            }
            OutlinedTextField(query, { query = it }, Modifier.fillMaxWidth(), label = L.pointSearchFieldLabel,
                placeholder = L.pointSearchPlaceholder, singleLine = true)
            Row(Modifier.horizontalScroll(rememberScrollState())) {
                // Tapping the selected chip again clears the filter.
                chips.forEachIndexed { i, (label, _) -> Choice(chip == i, { chip = if (chip == i) null else i }, label) }
            }
            Button(onClick = { adding = true }, content = L.addPointButton)
        }
        // Item keys come from each point's id, so rows keep their identity when the filter
        // changes.
        items(shown.size, { keys(it)!! }, UnifiedFratarAppItemsContentType(UnifiedFratarAppItemsDefaultKey, shown)) { rows(this, it) }
    }
    // The open point is looked up in the full list, not the filtered one, so the dialog stays open
    // when a filter hides the point. It disappears if the code is no longer in the list.
    state.points.firstOrNull { it.code == openPoint }?.let { point ->
        Dialog(onDismissRequest = { onOpen(null) }) { Card { panel(point, ListPointLabels) } }
    }
    if (adding) {
        // Declared inside the if, so both fields start empty each time the dialog opens.
        var name by remember { mutableStateOf("") }
        var place by remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { adding = false },
            title = { Text("Novo ponto") },
            text = {
                Column {
                    OutlinedTextField(name, { name = it }, label = L.newPointNameFieldLabel)
                    OutlinedTextField(place, { place = it }, label = L.newPointLocationFieldLabel)
                }
            },
            confirmButton = {
                TextButton(onClick = { vm.addPoint(name, place); adding = false }, enabled = name.isNotBlank(),
                    content = L.addButton)
            },
            dismissButton = { TextButton(onClick = { adding = false }, content = L.dialogCancelButton) }
        )
    }
    // Exports only the selected project, unlike the database screen, which passes null.
    if (exporting) Confirm(L.projectExportTitle, { Text("Salvar os pontos e eventos deste projeto em um arquivo?") },
        { vm.export(state.selectedProjectId); exporting = false }, { exporting = false }, L.projectExportOkButton)
}

/** A point's slot, history and actions, in the list's dialog and on the map. */
@Composable
private fun PointPanel(
    point: InstallationPoint, state: SyncUiState, vm: SyncViewModel, camera: CameraConfigUiState,
    labels: List<@Composable RowScope.() -> Unit>, onClose: () -> Unit
) {
    // history holds the point's events and drives the slot list, the slot status line and the
    // history list below.
    val ui = point.toUi()
    val history = ui.history()
    // Keyed on the point code, so showing another point starts again on the Primary slot.
    var slot by remember(point.code) { mutableStateOf(PointOperationSlot.Primary) }
    // Number of camera slots the user added with "+". With 2, the slots camera(3) and camera(4)
    // are offered.
    var extraSlots by remember(point.code) { mutableStateOf(0) }
    var covering by remember { mutableStateOf(false) }
    var occurrence by remember { mutableStateOf(false) }
    // Battery and removal events are registered with no covered points.
    val event = { type: PointActionType -> vm.registerEvent(point, slot, type, emptySet(), camera) }
    Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
        Text("${point.code} - ${point.name}", style = MaterialTheme.typography.titleMedium)
        Row {
            // Marked as selected for any slot other than Backup; tapping it moves the selection to
            // Primary.
            Choice(slot != PointOperationSlot.Backup, { slot = PointOperationSlot.Primary }, L.camerasChoice)
            Choice(slot == PointOperationSlot.Backup, { slot = PointOperationSlot.Backup }, L.backupChoice)
        }
        if (slot != PointOperationSlot.Backup) Row(Modifier.horizontalScroll(rememberScrollState())) {
            val cameras = listOf(PointOperationSlot.Primary, PointOperationSlot.Complementary) +
                cameraSlotsForPoint(point.code, history) + (3 until 3 + extraSlots).map { PointOperationSlot.camera(it) }
            cameras.distinct().filter { it != PointOperationSlot.Backup }.forEach { s -> Choice(s == slot, { slot = s }) { Text(s.label) } }
            TextButton(onClick = { extraSlots++ }) { Text("+") }
        }
        // Shows the history entry for the current slot, or "sem evento" when that slot has none.
        Text("Situação em ${slot.label}: " + (historyEntryFor(history, point.code, slot)?.actionType?.label ?: "sem evento"))
        history.sortedByDescending { it.timestamp }.forEach {
            Text("${it.slot.label}: ${it.actionType.label}" + (it.description?.let { d -> " ($d)" } ?: ""),
                style = MaterialTheme.typography.bodySmall)
        }
        // An installation is not registered directly; it first opens the covered-points dialog.
        Button(onClick = { covering = true }, content = L.installationContinueButton)
        Row {
            OutlinedButton(onClick = { event(PointActionType.BatteryReplacement) }, content = labels[0])
            OutlinedButton(onClick = { event(PointActionType.Removal) }, content = labels[1])
        }
        OutlinedButton(onClick = { occurrence = true }, content = labels[2])
        // Uses the field preview, falling back to the camera image; when both are null the view
        // model reports "Nenhuma imagem da câmera.".
        OutlinedButton(onClick = { vm.replaceInstallationPhoto(point, camera.lastFieldPhotoPreviewBytes ?: camera.imageBytes) },
            content = L.changeInstallationImageButton)
        TextButton(onClick = onClose, content = labels[3])
    }
    if (covering) {
        // Codes of the points marked as covered. Because it is declared inside the if, it starts
        // empty each time the dialog opens.
        val covered = remember { mutableStateOf(emptySet<String>()) }
        // Working copies handed to PointItemRow; they are recreated when state.coverage or
        // state.points change.
        val coverage = remember(state.coverage) { mutableStateOf(state.coverage) }
        val allHistory = remember(state.points) { mutableStateOf(state.points.flatMap { it.toUi().history() }) }
        var search by remember { mutableStateOf("") }
        // The point being installed is excluded from its own candidates.
        val candidates = state.points.filter { it.code != point.code && it.matches(search) }.map { it.toUi() }
        val rows = PointItemRow(candidates, coverage, allHistory, covered)
        AlertDialog(
            onDismissRequest = { covering = false },
            title = L.coveredPointsTitle,
            text = {
                Column {
                    OutlinedTextField(search, { search = it }, label = L.coveredPointSearchFieldLabel, singleLine = true)
                    LazyColumn(Modifier.heightIn(max = 320.dp)) { items(candidates.size) { rows(this, it) } }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    vm.registerEvent(point, slot, PointActionType.Installation, covered.value, camera); covering = false
                }, content = L.continueButton)
            },
            dismissButton = { TextButton(onClick = { covering = false }, content = L.cancelButton) }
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
            dismissButton = { TextButton(onClick = { occurrence = false }, content = L.dialogCancelButton) }
        )
    }
}

/**
 * Adds a header with the row count, then one small text line per row.
 */
private fun <T> LazyListScope.section(title: String, rows: List<T>, text: (T) -> String) {
    item { Text("$title (${rows.size})", style = MaterialTheme.typography.titleMedium) }
    items(rows) { Text(text(it), style = MaterialTheme.typography.bodySmall) }
}

/** "Visualizar Banco Local" with "Exportação do Banco Local". */
@Composable
private fun LocalDatabaseScreen(state: SyncUiState, vm: SyncViewModel, onBack: () -> Unit) {
    var exporting by remember { mutableStateOf(false) }
    LazyColumn(Modifier.fillMaxSize().padding(16.dp)) {
        item {
            Row {
                OutlinedButton(onClick = onBack, content = L.databaseBackButton)
                TextButton(onClick = { exporting = true }) { L.databaseExportTitle() }
            }
            Status(state)
        }
        // Sections appear only after loadLocalDatabase has filled localDatabase; until then only
        // the header and Status are shown.
        state.localDatabase?.let { db ->
            section("Projetos", db.projects) { "${it.id} · ${it.name}" }
            section("Pontos", db.points) { "${it.projectId} · ${it.code} - ${it.name} · ${it.movements.size} eventos" }
            section("Instalações", db.installations) {
                "${it.projectId} · ${it.pointId} · ${it.serviceType} · ${it.installationSlot} · ${it.syncStatus}"
            }
            section("Ocorrências", db.occurrences) {
                "${it.projectCode} · ${it.pointCode} · ${it.name} · " + if (it.syncedToFirebase) "synced" else "pending"
            }
            // Shows each photo path from after "/photos/"; a path without that part is shown
            // whole.
            section("Fotos", db.photos) { it.substringAfter("/photos/") }
        }
    }
    // Passes null, unlike the points screen, which passes the selected project id.
    if (exporting) Confirm(L.databaseExportTitle, { Text("Salvar todo o banco local em um arquivo?") },
        { vm.export(null); exporting = false }, { exporting = false }, L.databaseExportOkButton)
}
