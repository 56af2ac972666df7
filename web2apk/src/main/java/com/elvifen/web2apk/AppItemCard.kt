/*
 * Draws one saved app as a card row: an icon, three text lines and an overflow menu whose items
 * pass the app to the caller's callbacks, while a tap on the card itself goes to onSelected. The
 * only state kept here is whether the menu is open, remembered per card, so each card opens and
 * closes its own menu independently.
 */
package com.elvifen.web2apk

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter
import com.elvifen.web2apk.ui.viewModel.AppInfo
import java.io.File

/**
 * One saved app: its icon, name, package name and URL, and a menu to edit, build or delete it.
 */
@Composable
fun AppItemCard(
    item: AppInfo,
    onEdit: (AppInfo) -> Unit,
    onBuild: (AppInfo) -> Unit,
    onDelete: (AppInfo) -> Unit,
    onSelected: (AppInfo) -> Unit
) {
    // remember ties the flag to this card's place in the composition, so it goes back to closed
    // when the card leaves the composition.
    var menuOpen by remember { mutableStateOf(false) }
    Card(
        onClick = { onSelected(item) },
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            val iconModifier = Modifier.size(48.dp)
            // A blank iconPath, meaning empty or whitespace only, shows the platform's default app
            // icon instead of trying to load a file.
            if (item.iconPath.isBlank()) {
                Image(rememberAsyncImagePainter(android.R.drawable.sym_def_app_icon), null, iconModifier)
            } else {
                // Coil loads the file off the main thread. Since no error image is given, a path
                // that no longer exists leaves the 48dp slot empty.
                AsyncImage(model = File(item.iconPath), contentDescription = null, modifier = iconModifier)
            }
            // weight(1f) gives the text column all the width left after the icon and the menu
            // button, so a long name or URL can't push the button off the card.
            Column(modifier = Modifier.weight(1f).padding(horizontal = 16.dp)) {
                Text(item.name, style = MaterialTheme.typography.titleMedium)
                Text(item.packageName, style = MaterialTheme.typography.bodySmall)
                Text(item.url, style = MaterialTheme.typography.bodySmall)
            }
            Box {
                IconButton(onClick = { menuOpen = true }, content = ComposableSingletons.moreOptionsIcon)
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    // Each item closes the menu before calling back, so the menu is already gone
                    // when the callback navigates away or opens a dialog.
                    DropdownMenuItem(
                        text = ComposableSingletons.editButtonText,
                        leadingIcon = ComposableSingletons.editIcon,
                        onClick = { menuOpen = false; onEdit(item) }
                    )
                    DropdownMenuItem(
                        text = ComposableSingletons.buildApkText,
                        leadingIcon = ComposableSingletons.installIcon,
                        onClick = { menuOpen = false; onBuild(item) }
                    )
                    DropdownMenuItem(
                        text = ComposableSingletons.deleteButtonText,
                        leadingIcon = ComposableSingletons.deleteIcon,
                        onClick = { menuOpen = false; onDelete(item) }
                    )
                }
            }
        }
    }
}
