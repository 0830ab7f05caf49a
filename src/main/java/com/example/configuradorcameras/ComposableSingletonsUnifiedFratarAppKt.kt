/*
 * Holds the fixed, stateless pieces of Portuguese UI text and small layouts that the app's screens
 * place into Material slots: button labels, dialog titles and messages, text-field labels, chip
 * labels, map controls and two kinds of home-screen card. Each property is set up once, during
 * this object's initialization, by one of the three local composableLambdaInstance overloads at
 * the end of the file, and which overload applies depends on the block's receiver: RowScope,
 * ColumnScope or none. Those overloads return the block itself, so each property's type is exactly
 * the slot type it fits. Most entries draw a single Text, some pair an Icon with a gap before the
 * label, two build centred card bodies, and closeMapButton is the only entry that uses another
 * entry (closeMapIcon).
 */
package com.example.configuradorcameras

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ViewList
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.CloudSync
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Shared composable lambdas without captured state, used by the UnifiedFratarApp screens.
object `ComposableSingletons$UnifiedFratarAppKt` {
    /**
     * Each entry is created once when this object is first accessed and then reused, so a screen
     * that passes it as a slot gets the same instance on every recomposition. The numeric key
     * given to composableLambdaInstance is kept distinct per entry; the block itself is already a
     * composable lambda made by the Compose compiler (see the end of this file).
     */
    internal val continueButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            -268007076,
            false,
            @Composable fun RowScope.() {
                // Label "Continuar" (Continue). No style is passed, so the text takes whatever
                // text style the host slot provides, such as a Button's label style; the RowScope
                // receiver matches the content slot of a Material3 Button.
                Text(
                    text = "Continuar"
                )
            }
        )
    /**
     * deleteProjectCancelButton, deleteProjectFinalCancelButton and dialogCancelButton show the
     * same "Cancelar" text but are separate properties with their own keys, so a screen must
     * reference the matching one, and rewording one label leaves the others unchanged.
     */
    internal val cancelButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            2096458394,
            false,
            @Composable fun RowScope.() {
                Text(
                    text = "Cancelar"
                )
            }
        )
    internal val coveredPointsTitle : @Composable (() -> Unit) =
        composableLambdaInstance(
            898564405,
            false,
            @Composable fun() {
                Text(
                    text = "Pontos cobertos por esta câmera"
                )
            }
        )
    /**
     * Text with no explicit style, so it follows the text style the host field applies to its
     * label.
     */
    internal val coveredPointSearchFieldLabel : @Composable (() -> Unit) =
        composableLambdaInstance(
            134915396,
            false,
            @Composable fun() {
                Text(
                    text = "Buscar ponto"
                )
            }
        )
    /**
     * This label and apkUpdateLaterButton ("Depois", Later) are the two choices in the update
     * prompt titled by apkUpdateTitle.
     */
    internal val apkUpdateNowButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            1049494122,
            false,
            @Composable fun RowScope.() {
                Text(
                    text = "Atualizar agora"
                )
            }
        )
    internal val apkUpdateLaterButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            -1798892308,
            false,
            @Composable fun RowScope.() {
                Text(
                    text = "Depois"
                )
            }
        )
    internal val apkUpdateTitle : @Composable (() -> Unit) =
        composableLambdaInstance(
            -1768370255,
            false,
            @Composable fun() {
                // Passing titleMedium fixes the title's size no matter which style the host
                // dialog's title slot would apply.
                Text(
                    text = "Nova versão disponível",
                    style = MaterialTheme.typography.titleMedium
                )
            }
        )
    internal val manageProjectsButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            2065884430,
            false,
            @Composable fun RowScope.() {
                // contentDescription is null because the "Gerenciar Projetos" text after it
                // already labels the button for accessibility; a description here would be read
                // twice.
                Icon(
                    imageVector = Icons.Filled.CloudSync,
                    contentDescription = null
                )
                // An 8 dp gap between the 24 dp default icon and the label. The back buttons
                // further down use 4 dp instead, so this button's spacing differs from theirs.
                Spacer(
                    modifier = Modifier.width(
                        width = 8.dp
                    )
                )
                Text(
                    text = "Gerenciar Projetos"
                )
            }
        )
    internal val localDatabaseCard : @Composable (ColumnScope.() -> Unit) =
        composableLambdaInstance(
            109281945,
            false,
            @Composable fun ColumnScope.() {
                // Lays out a Row inside the card's column: a 32 dp icon, a 12 dp gap, and a text
                // column with weight 1f that takes the rest of the width. On a 360 dp card, the 16
                // dp padding on each side leaves 328 dp, so the text column gets 328 − 32 − 12 =
                // 284 dp.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(
                            all = 16.dp
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(
                        space = 12.dp
                    ),
                    content = {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ViewList,
                            contentDescription = null,
                            modifier = Modifier.size(
                                size = 32.dp
                            )
                        )
                        Column(
                            modifier = Modifier.weight(
                                    weight = 1.0f
                                )
                        ) {
                            // Title line of the text column. Because the column has weight 1f, a
                            // long title wraps inside the leftover width instead of pushing the
                            // icon off the row.
                            Text(
                                text = "Visualizar Banco Local",
                                style = MaterialTheme.typography.titleMedium
                            )
                            // Secondary description in onSurfaceVariant with bodySmall, so it
                            // reads as lower-emphasis text under the title; it has no line limit
                            // and wraps as needed.
                            Text(
                                text = "Auditar projetos, pontos, eventos, fotos e mapas salvos no aparelho",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                )
            }
        )
    internal val cameraCard : @Composable (ColumnScope.() -> Unit) =
        composableLambdaInstance(
            -927728456,
            false,
            @Composable fun ColumnScope.() {
                // fillMaxSize plus Arrangement.Center and CenterHorizontally centre the title, gap
                // and subtitle inside whatever size the host card gives this block. The block sets
                // no size of its own, so the card's size decides where the text lands.
                Column(
                    modifier = Modifier.fillMaxSize().padding(
                            all = 16.dp
                        ),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    content = {
                        Text(
                            text = "Conectar Camera",
                            style = MaterialTheme.typography.titleLarge
                        )
                        Spacer(
                            modifier = Modifier.height(
                                height = 8.dp
                            )
                        )
                        Text(
                            text = "Acesso direto ao configurador",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                )
            }
        )
    internal val surveyCard : @Composable (ColumnScope.() -> Unit) =
        composableLambdaInstance(
            -1964738857,
            false,
            @Composable fun ColumnScope.() {
                // Same structure, paddings and typography as cameraCard, with different texts.
                // Keeping the two in step keeps the home cards looking consistent.
                Column(
                    modifier = Modifier.fillMaxSize().padding(
                            all = 16.dp
                        ),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                    content = {
                        Text(
                            text = "Pesquisa CCV",
                            style = MaterialTheme.typography.titleLarge
                        )
                        Spacer(
                            modifier = Modifier.height(
                                height = 8.dp
                            )
                        )
                        Text(
                            text = "Gerenciar pontos de pesquisa",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                )
            }
        )
    internal val projectsBackButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            -1898840279,
            false,
            @Composable fun RowScope.() {
                // Decorative back arrow. The AutoMirrored variant flips in right-to-left layouts,
                // so the arrow keeps pointing toward "back".
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null
                )
                // A 4 dp gap between arrow and label. pointListButton, databaseBackButton,
                // pointsBackButton and mapBackButton repeat the same icon, gap and layout.
                Spacer(
                    modifier = Modifier.width(
                        width = 4.dp
                    )
                )
                Text(
                    text = "Voltar"
                )
            }
        )
    /**
     * Confirmation button for the project export result dialog. databaseExportOkButton and
     * exportResultOkButton draw the same "OK" text for their own dialogs.
     */
    internal val projectExportOkButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            -1296983446,
            false,
            @Composable fun RowScope.() {
                Text(
                    text = "OK"
                )
            }
        )
    internal val projectExportTitle : @Composable (() -> Unit) =
        composableLambdaInstance(
            -785637519,
            false,
            @Composable fun() {
                Text(
                    text = "Exportação do Projeto"
                )
            }
        )
    /**
     * First step of project deletion: "Continuar" goes with deleteProjectTitle and
     * deleteProjectCancelButton, and the deleteProjectFinal* entries below form the second
     * confirmation.
     */
    internal val deleteProjectContinueButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            -2061556141,
            false,
            @Composable fun RowScope.() {
                Text(
                    text = "Continuar"
                )
            }
        )
    internal val deleteProjectCancelButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            825685205,
            false,
            @Composable fun RowScope.() {
                Text(
                    text = "Cancelar"
                )
            }
        )
    internal val deleteProjectTitle : @Composable (() -> Unit) =
        composableLambdaInstance(
            -284392038,
            false,
            @Composable fun() {
                Text(
                    text = "Apagar projeto local?"
                )
            }
        )
    /**
     * The only label in this group that names the destructive action outright ("Apagar
     * definitivamente", delete permanently), matching the warning in deleteProjectFinalMessage.
     */
    internal val deleteProjectConfirmButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            -982014094,
            false,
            @Composable fun RowScope.() {
                Text(
                    text = "Apagar definitivamente"
                )
            }
        )
    internal val deleteProjectFinalCancelButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            1905227252,
            false,
            @Composable fun RowScope.() {
                Text(
                    text = "Cancelar"
                )
            }
        )
    internal val deleteProjectFinalTitle : @Composable (() -> Unit) =
        composableLambdaInstance(
            795150009,
            false,
            @Composable fun() {
                Text(
                    text = "Confirmação final"
                )
            }
        )
    internal val deleteProjectFinalMessage : @Composable (() -> Unit) =
        composableLambdaInstance(
            91287034,
            false,
            @Composable fun() {
                // A long message with no maxLines, so it wraps across as many lines as the dialog
                // width needs.
                Text(
                    text = "Esta ação não pode ser desfeita. Confirme novamente para apagar este projeto local e suas fotos do aparelho."
                )
            }
        )
    /**
     * Chip labels for a point's state: installed, removed, battery and no event. Each is its own
     * instance, so a screen can pick one per point without building text during composition.
     */
    internal val installedChip : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            -1647496191,
            false,
            @Composable fun RowScope.() {
                Text(
                    text = "Instalado"
                )
            }
        )
    internal val removedChip : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            1624362616,
            false,
            @Composable fun RowScope.() {
                Text(
                    text = "Retirado"
                )
            }
        )
    internal val batteryChip : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            -478090887,
            false,
            @Composable fun RowScope.() {
                Text(
                    text = "Bateria"
                )
            }
        )
    internal val noEventChip : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            1714422906,
            false,
            @Composable fun RowScope.() {
                Text(
                    text = "Sem evento"
                )
            }
        )
    internal val pointListButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            933997046,
            false,
            @Composable fun RowScope.() {
                // Same icon, 4 dp gap and arrow as the back buttons, but labelled "Lista de
                // pontos" (point list) instead of "Voltar".
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null
                )
                Spacer(
                    modifier = Modifier.width(
                        width = 4.dp
                    )
                )
                Text(
                    text = "Lista de pontos"
                )
            }
        )
    internal val changeInstallationImageButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            -433662402,
            false,
            @Composable fun RowScope.() {
                // Plain text label with no icon, in contrast to the icon-and-text action buttons.
                Text(
                    text = "Trocar imagem da instalação"
                )
            }
        )
    internal val databaseBackButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            465780941,
            false,
            @Composable fun RowScope.() {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null
                )
                Spacer(
                    modifier = Modifier.width(
                        width = 4.dp
                    )
                )
                Text(
                    text = "Voltar"
                )
            }
        )
    internal val installationContinueButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            346179678,
            false,
            @Composable fun RowScope.() {
                Text(
                    text = "Continuar"
                )
            }
        )
    internal val pointsBackButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            -994334326,
            false,
            @Composable fun RowScope.() {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null
                )
                Spacer(
                    modifier = Modifier.width(
                        width = 4.dp
                    )
                )
                Text(
                    text = "Voltar"
                )
            }
        )
    internal val addPointButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            858554395,
            false,
            @Composable fun RowScope.() {
                // Padding at the icon's end gives the same 4 dp gap that the back buttons get from
                // a Spacer, without adding a separate layout node.
                Icon(
                    imageVector = Icons.Filled.Add,
                    contentDescription = null,
                    modifier = Modifier.padding(
                        end = 4.dp
                    )
                )
                Text(
                    text = "Adicionar Novo Ponto"
                )
            }
        )
    internal val pointSearchFieldLabel : @Composable (() -> Unit) =
        composableLambdaInstance(
            -1201617967,
            false,
            @Composable fun() {
                // Label for the point search field, with pointSearchPlaceholder below as its
                // example input; both are plain no-receiver blocks, as text-field label and
                // placeholder slots expect.
                Text(
                    text = "Nome ou código do ponto"
                )
            }
        )
    internal val pointSearchPlaceholder : @Composable (() -> Unit) =
        composableLambdaInstance(
            733305042,
            false,
            @Composable fun() {
                Text(
                    text = "Ex.: AC0"
                )
            }
        )
    /**
     * Action labels for the list screen. mapBatteryButton, mapRemovalButton, mapOccurrenceButton
     * and mapCloseButton show the same texts for the map screen, but the two map entries for
     * battery and removal add maxLines = 1 and these do not.
     */
    internal val listBatteryButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            -1179578597,
            false,
            @Composable fun RowScope.() {
                Text(
                    text = "Troca bateria"
                )
            }
        )
    internal val listRemovalButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            1914421714,
            false,
            @Composable fun RowScope.() {
                Text(
                    text = "Retirada"
                )
            }
        )
    internal val listOccurrenceButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            -151835520,
            false,
            @Composable fun RowScope.() {
                Text(
                    text = "Registrar ocorrência"
                )
            }
        )
    internal val listCloseButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            1224830918,
            false,
            @Composable fun RowScope.() {
                Text(
                    text = "Fechar"
                )
            }
        )
    internal val newPointNameFieldLabel : @Composable (() -> Unit) =
        composableLambdaInstance(
            -1067205811,
            false,
            @Composable fun() {
                // Field labels for the new-point dialog: point name and location.
                // dialogCancelButton and addButton below are that dialog's two actions.
                Text(
                    text = "Nome do Ponto"
                )
            }
        )
    internal val newPointLocationFieldLabel : @Composable (() -> Unit) =
        composableLambdaInstance(
            471805188,
            false,
            @Composable fun() {
                Text(
                    text = "Local"
                )
            }
        )
    internal val dialogCancelButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            1725625620,
            false,
            @Composable fun RowScope.() {
                Text(
                    text = "Cancelar"
                )
            }
        )
    internal val addButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            1469473415,
            false,
            @Composable fun RowScope.() {
                Text(
                    text = "Adicionar"
                )
            }
        )
    internal val closeMapIcon : @Composable (() -> Unit) =
        composableLambdaInstance(
            -904839420,
            false,
            @Composable fun() {
                // This icon is the only content of closeMapButton, so it carries the "Fechar mapa"
                // (close map) description; with no text next to it, a null description would leave
                // the control unlabelled for accessibility.
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = "Fechar mapa",
                    modifier = Modifier.padding(
                        all = 8.dp
                )
                )
            }
        )
    internal val closeMapButton : @Composable (() -> Unit) =
        composableLambdaInstance(
            -2024177473,
            false,
            @Composable fun() {
                // Wraps closeMapIcon in a small-shaped surface with 2 dp tonal elevation so it
                // stands out over the map. closeMapIcon is read only when this block is composed,
                // by which time the object is fully initialized, so the order in which the two
                // properties are declared does not matter.
                Surface(
                    shape = MaterialTheme.shapes.small,
                    color = MaterialTheme.colorScheme.surface,
                    tonalElevation = 2.dp,
                    content = closeMapIcon
                )
            }
        )
    internal val mapBatteryButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            2059911546,
            false,
            @Composable fun RowScope.() {
                // maxLines = 1 keeps this map label on one line even when the map layout leaves it
                // little width; longer text is cut at the line end instead of growing the button.
                Text(
                    text = "Troca bateria",
                    maxLines = 1
                )
            }
        )
    internal val mapRemovalButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            1130037091,
            false,
            @Composable fun RowScope.() {
                Text(
                    text = "Retirada",
                    maxLines = 1
                )
            }
        )
    internal val mapOccurrenceButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            -1718976034,
            false,
            @Composable fun RowScope.() {
                // Unlike the two map buttons above, this label has no maxLines limit, so in a
                // narrow space it can wrap onto a second line.
                Text(
                    text = "Registrar ocorrência"
                )
            }
        )
    internal val mapCloseButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            -436358413,
            false,
            @Composable fun RowScope.() {
                Text(
                    text = "Fechar"
                )
            }
        )
    internal val previousPointGlyph : @Composable (() -> Unit) =
        composableLambdaInstance(
            207602238,
            false,
            @Composable fun() {
                // The single angle quotation mark is drawn as text in headlineSmall so the glyph
                // is large enough to work as a step control; nextPointGlyph mirrors it with the
                // opposite mark.
                Text(
                    text = "‹",
                    style = MaterialTheme.typography.headlineSmall
                )
            }
        )
    internal val nextPointGlyph : @Composable (() -> Unit) =
        composableLambdaInstance(
            -1394247577,
            false,
            @Composable fun() {
                Text(
                    text = "›",
                    style = MaterialTheme.typography.headlineSmall
                )
            }
        )
    /**
     * Labels for a two-way choice between "Câmeras" and "Backup"; with a RowScope receiver they
     * fit slots such as segmented or text button content.
     */
    internal val camerasChoice : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            -670297423,
            false,
            @Composable fun RowScope.() {
                Text(
                    text = "Câmeras"
                )
            }
        )
    internal val backupChoice : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            1930509638,
            false,
            @Composable fun RowScope.() {
                Text(
                    text = "Backup"
                )
            }
        )
    internal val myLocationIcon : @Composable (() -> Unit) =
        composableLambdaInstance(
            -1746770675,
            false,
            @Composable fun() {
                // Icon-only control, so a content description is given; it describes the action of
                // going to the user's location.
                Icon(
                    imageVector = Icons.Filled.MyLocation,
                    contentDescription = "Ir para minha localização"
                )
            }
        )
    internal val mapBackButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            1897714142,
            false,
            @Composable fun RowScope.() {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null
                )
                Spacer(
                    modifier = Modifier.width(
                        width = 4.dp
                    )
                )
                Text(
                    text = "Voltar"
                )
            }
        )
    internal val mapDoneButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            -1885032055,
            false,
            @Composable fun RowScope.() {
                // Finishing action on the map screen, paired with mapBackButton; text only, with
                // no icon.
                Text(
                    text = "Concluído"
                )
            }
        )
    internal val databaseExportOkButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            -665792308,
            false,
            @Composable fun RowScope.() {
                Text(
                    text = "OK"
                )
            }
        )
    internal val databaseExportTitle : @Composable (() -> Unit) =
        composableLambdaInstance(
            1059162597,
            false,
            @Composable fun() {
                // Title for the local database export dialog, whose confirm button is
                // databaseExportOkButton.
                Text(
                    text = "Exportação do Banco Local"
                )
            }
        )
    internal val exportResultOkButton : @Composable (RowScope.() -> Unit) =
        composableLambdaInstance(
            -899884763,
            false,
            @Composable fun RowScope.() {
                Text(
                    text = "OK"
                )
            }
        )
    internal val exportResultTitle : @Composable (() -> Unit) =
        composableLambdaInstance(
            83844780,
            false,
            @Composable fun() {
                // Title for the generic export result dialog, whose confirm button is
                // exportResultOkButton.
                Text(
                    text = "Resultado da Exportação"
                )
            }
        )
}

/*
 * The Compose compiler already makes each `@Composable fun` argument above a composable lambda, so
 * these hand the block back as it is; the runtime's composableLambdaInstance would wrap it a second
 * time, which fails when the entry is composed.
 */
@JvmName("composableLambdaInstanceRow")
internal fun composableLambdaInstance(key: Int, tracked: Boolean, block: @Composable RowScope.() -> Unit) = block

/**
 * The RowScope and ColumnScope versions both take a function type with one receiver, and on the
 * JVM those types erase to the same function type; the distinct JvmName values keep the two
 * overloads from clashing. Kotlin picks between them from the receiver of the anonymous function
 * passed in.
 */
@JvmName("composableLambdaInstanceColumn")
internal fun composableLambdaInstance(key: Int, tracked: Boolean, block: @Composable ColumnScope.() -> Unit) = block

/**
 * The no-receiver version needs no JvmName because its parameter type differs from the other two
 * even after erasure. As with the others, the result is the passed block, so the property's
 * declared type and the block's type must match.
 */
internal fun composableLambdaInstance(key: Int, tracked: Boolean, block: @Composable () -> Unit) = block
