/*
 * Provides the Compose form for creating a new web-wrapping app or editing an existing one,
 * depending on whether appName is empty. A LaunchedEffect first either resets the view model or
 * fills it from the saved main.json in that project's folder. Every field edit and icon pick goes
 * back through updateAppInfo, and the screen redraws from the uiState flow. Saving runs
 * validateAppInfo before calling createApp or updateApp and then leaves the screen; if validation
 * fails, the form stays open and shows the view model's errorMessage.
 */
package com.elvifen.web2apk.ui.screen

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavController
import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter
import com.elvifen.web2apk.ui.viewModel.AddAppViewModel
import com.elvifen.web2apk.ui.viewModel.AppInfo
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.androidx.compose.koinViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddAppScreen(
    navController: NavController,
    appName: String = "",
    viewModel: AddAppViewModel = koinViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // Keyed on appName, so this runs on first composition and again whenever a different appName
    // is passed. An empty name means create mode; any other name loads that project's stored data.
    LaunchedEffect(appName) {
        if (appName.isEmpty()) {
            viewModel.resetToDefault()
        } else {
            loadAppFromStorage(context, appName, viewModel)
        }
    }
    // 追踪用户选择的图标文件
    var selectedIconFile by remember { mutableStateOf<Any?>(null) }
    // 创建文件选择器启动器
    val imagePickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri ->
        if (uri != null) {
            // Keeping the picked Uri locally makes the card show the new image right away, ahead
            // of whatever iconPath the state holds.
            selectedIconFile = uri

            val inputStream = context.contentResolver.openInputStream(uri)
            // The picked image is copied into the project directory as icon.png, replacing any
            // earlier icon. Only the copy's path is stored, so the app does not keep depending on
            // the content Uri.
            val outputFile = File(viewModel.getProjectDir(),"icon.png")
            // Creates the project directory if it is missing, so FileOutputStream has a folder to
            // write into.
            outputFile.parentFile?.mkdirs()

            // If openInputStream returns null, nothing is copied, but iconPath is still set to the
            // target path below.
            inputStream?.use { input ->
                FileOutputStream(outputFile).use { output ->
                    input.copyTo(output)
                }
            }
            viewModel.updateAppInfo(uiState.appInfo.copy(iconPath = outputFile.path))
        }
    }
    val topBarTitle = if(appName.isNotEmpty()) "编辑应用" else "创建应用"
    val floatActionIcon = if(appName.isNotEmpty()) Icons.Filled.Edit else Icons.Filled.Save
    // The save lambda is picked once per composition. For example, appName "Demo" gives the title
    // 编辑应用, the Edit icon and updateApp, while "" gives 创建应用, the Save icon and createApp.
    val saveAction:()->Unit = if(appName.isNotEmpty()) { { viewModel.updateApp() } } else { { viewModel.createApp() } }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(topBarTitle) },
                navigationIcon = {
                    IconButton(onClick = {
                        navController.popBackStack()
                    }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
                    }
                })
        },
        floatingActionButton = {
            FloatingActionButton(onClick = {
                if (viewModel.validateAppInfo()) {
                    // Runs only after validation passes, so a failed check leaves the user on the
                    // form with the error text showing.
                    saveAction()
                    navController.popBackStack()
                }
            }) {
                Icon(floatActionIcon, null)
            }
        }
    ) {
        Column(modifier = Modifier.padding(it).padding(16.dp)) {
            Card {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text("基本信息", style = MaterialTheme.typography.titleMedium)
                    Spacer(Modifier.height(10.dp))
                    // A freshly picked Uri takes priority over the stored path. A blank iconPath
                    // counts as no icon, so iconPath "" with nothing picked gives null and the
                    // default system icon.
                    val cardIconModel=selectedIconFile ?: uiState.appInfo.iconPath.takeIf { it.isNotBlank() }
                    // The picker opens only once the name is non-blank; with an empty name,
                    // tapping the icon does nothing.
                    val modifier= Modifier.size(70.dp).clickable { if(uiState.appInfo.name.isNotBlank()) imagePickerLauncher.launch("image/*") }
                    if (cardIconModel == null) {
                        Image(
                            painter = rememberAsyncImagePainter(android.R.drawable.sym_def_app_icon),
                            contentDescription = "应用图标",
                            modifier = modifier
                        )
                    } else {
                        //从本地file或者uri加载图标
                        AsyncImage(
                            model = cardIconModel,
                            contentDescription = "应用图标",
                            modifier = modifier
                        )
                    }
                    Spacer(Modifier.height(10.dp))
                    // Each text field copies the whole current appInfo and changes just its own
                    // property, so the other fields keep their values.
                    OutlinedTextField(
                        value = uiState.appInfo.name,
                        onValueChange = { newValue ->
                            viewModel.updateAppInfo(uiState.appInfo.copy(name = newValue))
                        },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("应用名称") },
                        placeholder = { Text("请输入应用名称") },
                        leadingIcon = { Icon(Icons.Filled.Edit, null) },
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                        singleLine = true
                    )
                    Spacer(Modifier.height(10.dp))
                    OutlinedTextField(
                        value = uiState.appInfo.packageName,
                        onValueChange = { newValue ->
                            viewModel.updateAppInfo(uiState.appInfo.copy(packageName = newValue))
                        },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("包名") },
                        placeholder = { Text("请输入包名") },
                        leadingIcon = { Icon(Icons.Filled.Info, null) },
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                        singleLine = true
                    )
                    Spacer(Modifier.height(10.dp))
                    OutlinedTextField(
                        value = uiState.appInfo.url,
                        onValueChange = { newValue ->
                            viewModel.updateAppInfo(uiState.appInfo.copy(url = newValue))
                        },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("网址") },
                        placeholder = { Text("请输入网址") },
                        leadingIcon = { Icon(Icons.Filled.Link, null) },
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Uri,
                            imeAction = ImeAction.Done
                        ),
                        singleLine = true
                    )
                    // The first failing rule of validateAppInfo
                    uiState.errorMessage?.let { message ->
                        Spacer(Modifier.height(10.dp))
                        Text(message, color = MaterialTheme.colorScheme.error)
                    }
                }
            }
        }
    }
}

/**
 * Reads projects/<appName>/main.json from the app's external files directory on the IO dispatcher
 * and pushes the decoded AppInfo into the view model. If the directory or file is missing, or
 * reading fails, the view model is left as it was.
 */
private suspend fun loadAppFromStorage(
    context: android.content.Context,
    appName: String,
    viewModel: AddAppViewModel
) {
    withContext(Dispatchers.IO) {
        try {
            // getExternalFilesDir can return null, for example when external storage is
            // unavailable, which is why the existence check below uses a safe call.
            val projectsDir = context.getExternalFilesDir("projects")
            val appDir = File(projectsDir, appName)
            // Only the projects folder is checked here. A missing app folder is caught by the
            // main.json existence check below.
            if (projectsDir?.exists() == true) {
                val mainFile = File(appDir, "main.json")
                if (mainFile.exists()) {
                    val content = mainFile.readText()
                    val json = kotlinx.serialization.json.Json { encodeDefaults = true }
                    var appInfo = json.decodeFromString<AppInfo>(content)
                    // An icon.png next to main.json overrides the iconPath decoded from the JSON
                    // and is stored as an absolute path.
                    val iconFile =File(appDir,"icon.png")
                    if(iconFile.exists())
                    {
                        appInfo = appInfo.copy(iconPath = iconFile.absolutePath)
                    }
                    viewModel.updateAppInfo(appInfo)
                }
            }
        } catch (e: Exception) {
            // Bad JSON or I/O errors are only logged, so the form keeps its previous contents
            // rather than crashing.
            e.printStackTrace()
        }
    }
}
