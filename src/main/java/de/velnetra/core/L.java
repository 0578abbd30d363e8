/*
 * Translates the program's German UI texts into one of eight languages and tracks which language
 * is current. Callers pass the German text to t or f. These look up the text's row in a table,
 * read the column of the current language, and fall back to English for empty cells and to the key
 * itself for unknown texts. The language starts as English and can be set from a system property
 * or a code string. Once init has named the configuration folder, it is also re-read from a small
 * text file. Each lookup through t triggers a throttled check of that file, and a version counter
 * rises whenever the language actually changes.
 */
package de.velnetra.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

/**
 * Kleine Übersetzungstabelle. Schlüssel sind die deutschen Texte; die Sprache
 * kommt aus der System-Property "cfgclient.lang" und aus einer Datei im
 * Konfigurationsordner, die regelmäßig neu gelesen wird.
 */
public final class L {

    /**
     * Private empty constructor: the class holds only static state and static methods, and no code
     * here creates an instance.
     */
    private L() {
    }

    /**
     * Language codes in column order. A code's position here is the column index used in the TEXTS
     * rows and the row index in DIRS, so adding a language means extending all three at the same
     * position. set matches input against these codes, and code returns the entry at the current
     * index.
     */
    public static final String[] CODES = {"de", "en", "es", "fr", "pt", "it", "pl", "ru"};

    /**
     * Column indices of German and English within CODES. German is the key column, so a lookup in
     * German returns the key unchanged. English is both the default language and the fallback for
     * empty cells. The table below holds one row per text: first the German key, then the other
     * languages in CODES order.
     */
    private static final int DE = 0, EN = 1;
    // Reihenfolge je Eintrag: de, en, es, fr, pt, it, pl, ru
    private static final String[][] TEXTS = {
            {"Mods", "Mods", "Mods", "Mods", "Mods", "Mod", "Mody", "Моды"},
            {"Waypoints", "Waypoints", "Waypoints", "Waypoints", "Waypoints", "Waypoint", "Waypointy", "Метки"},
            {"Einstellungen", "Settings", "Ajustes", "Réglages", "Ajustes", "Impostazioni", "Ustawienia", "Настройки"},
            {"Alle", "All", "Todos", "Tous", "Todos", "Tutti", "Wszystkie", "Все"},
            {"Aktiv", "Active", "Activos", "Actifs", "Ativos", "Attivi", "Aktywne", "Активные"},
            {"Gameplay", "Gameplay", "Juego", "Jeu", "Jogo", "Gioco", "Rozgrywka", "Игра"},
            {"Grafik", "Graphics", "Gráficos", "Graphismes", "Gráficos", "Grafica", "Grafika", "Графика"},
            {"Filter", "Filter", "Filtro", "Filtre", "Filtro", "Filtro", "Filtr", "Фильтр"},
            {"HUD bearbeiten", "Edit HUD", "Editar HUD", "Modifier HUD",
                    "Editar HUD", "Modifica HUD", "Edytuj HUD", "Изменить HUD"},
            {"Suchen…", "Search…", "Buscar…", "Rechercher…",
                    "Pesquisar…", "Cerca…", "Szukaj…", "Поиск…"},
            {"Name", "Name", "Nombre", "Nom", "Nome", "Nome", "Nazwa", "Название"},
            {"Tastenbelegung", "Key binds", "Controles", "Touches",
                    "Controles", "Comandi", "Klawisze", "Управление"},
            {"Noch kein Modul aktiv", "No module active yet", "Ningún módulo activo", "Aucun module actif", "Nenhum módulo ativo", "Nessun modulo attivo", "Brak aktywnych modułów", "Нет активных модулей"},
            {"Kein Modul gefunden", "No module found", "No se encontró ningún módulo", "Aucun module trouvé", "Nenhum módulo encontrado", "Nessun modulo trovato", "Nie znaleziono modułu", "Модули не найдены"},
            {"Taste: %s", "Key: %s", "Tecla: %s", "Touche : %s", "Tecla: %s", "Tasto: %s", "Klawisz: %s", "Клавиша: %s"},
            {"Waypoints nicht verfügbar", "Waypoints unavailable", "Waypoints no disponibles", "Waypoints indisponibles", "Waypoints indisponíveis", "Waypoint non disponibili", "Waypointy niedostępne", "Метки недоступны"},
            {"%s Waypoints · nur für dich sichtbar", "%s waypoints · only visible to you", "%s waypoints · solo los ves tú", "%s waypoints · visibles par toi seul", "%s waypoints · só você vê", "%s waypoint · visibili solo a te", "Waypointy: %s · widoczne tylko dla ciebie", "Меток: %s · видны только вам"},
            {"Waypoint hier", "Waypoint here", "Waypoint aquí", "Waypoint ici", "Waypoint aqui", "Waypoint qui", "Waypoint tutaj", "Метка здесь"},
            {"Noch keine Waypoints in dieser Welt.", "No waypoints in this world yet.", "Aún no hay waypoints en este mundo.", "Aucun waypoint dans ce monde pour l'instant.", "Ainda não há waypoints neste mundo.", "Ancora nessun waypoint in questo mondo.", "Brak waypointów w tym świecie.", "В этом мире пока нет меток."},
            {"Klicke auf „Waypoint hier“, um einen zu setzen.", "Click “Waypoint here” to set one.", "Pulsa «Waypoint aquí» para crear uno.", "Clique sur « Waypoint ici » pour en créer un.", "Clique em “Waypoint aqui” para criar um.", "Clicca su “Waypoint qui” per crearne uno.", "Kliknij „Waypoint tutaj”, aby go dodać.", "Нажмите «Метка здесь», чтобы поставить метку."},
            {"Todespunkt", "Death point", "Punto de muerte", "Point de mort", "Ponto de morte", "Punto di morte", "Miejsce śmierci", "Точка смерти"},
            {"ausgeblendet", "hidden", "oculto", "masqué", "oculto", "nascosto", "ukryty", "скрыта"},
            {"Ein-/ausblenden", "Show/hide", "Mostrar/ocultar", "Afficher/masquer", "Mostrar/ocultar", "Mostra/nascondi", "Pokaż/ukryj", "Показать/скрыть"},
            {"Bearbeiten", "Edit", "Editar", "Modifier", "Editar", "Modifica", "Edytuj", "Изменить"},
            {"Nochmal klicken zum Löschen", "Click again to delete", "Pulsa otra vez para borrar", "Clique encore pour supprimer", "Clique de novo para excluir", "Clicca di nuovo per eliminare", "Kliknij ponownie, aby usunąć", "Нажмите ещё раз для удаления"},
            {"Löschen", "Delete", "Borrar", "Supprimer", "Excluir", "Elimina", "Usuń", "Удалить"},
            {"Waypoint %s", "Waypoint %s", "Waypoint %s", "Waypoint %s", "Waypoint %s", "Waypoint %s", "Waypoint %s", "Метка %s"},
            {"Bitte einen Namen eingeben.", "Please enter a name.", "Introduce un nombre.", "Saisis un nom.", "Digite um nome.", "Inserisci un nome.", "Wpisz nazwę.", "Введите название."},
            {"X, Y und Z müssen ganze Zahlen sein.", "X, Y and Z must be whole numbers.", "X, Y y Z deben ser números enteros.", "X, Y et Z doivent être des nombres entiers.", "X, Y e Z devem ser números inteiros.", "X, Y e Z devono essere numeri interi.", "X, Y i Z muszą być liczbami całkowitymi.", "X, Y и Z должны быть целыми числами."},
            {"Neuer Waypoint", "New waypoint", "Nuevo waypoint", "Nouveau waypoint", "Novo waypoint", "Nuovo waypoint", "Nowy waypoint", "Новая метка"},
            {"Waypoint bearbeiten", "Edit waypoint", "Editar waypoint", "Modifier le waypoint", "Editar waypoint", "Modifica waypoint", "Edytuj waypoint", "Изменить метку"},
            {"Nur für dich sichtbar · lokal gespeichert", "Only visible to you · saved locally", "Solo lo ves tú · guardado en local", "Visible par toi seul · enregistré localement", "Só você vê · salvo localmente", "Visibile solo a te · salvato in locale", "Widoczny tylko dla ciebie · zapisany lokalnie", "Видна только вам · хранится локально"},
            {"Hier", "Here", "Aquí", "Ici", "Aqui", "Qui", "Tutaj", "Здесь"},
            {"Farbe", "Color", "Color", "Couleur", "Cor", "Colore", "Kolor", "Цвет"},
            {"Abbrechen", "Cancel", "Cancelar", "Annuler", "Cancelar", "Annulla", "Anuluj", "Отмена"},
            {"Speichern", "Save", "Guardar", "Enregistrer", "Salvar", "Salva", "Zapisz", "Сохранить"},
            {"Deine aktuelle Position", "Your current position", "Tu posición actual", "Ta position actuelle", "Sua posição atual", "La tua posizione attuale", "Twoja obecna pozycja", "Ваша текущая позиция"},
            {"Diese Version von Xaero's Minimap wird nicht unterstützt.", "This version of Xaero's Minimap is not supported.", "Esta versión de Xaero's Minimap no es compatible.", "Cette version de Xaero's Minimap n'est pas prise en charge.", "Esta versão do Xaero's Minimap não é suportada.", "Questa versione di Xaero's Minimap non è supportata.", "Ta wersja Xaero's Minimap nie jest obsługiwana.", "Эта версия Xaero's Minimap не поддерживается."},
            {"Xaero's Minimap ist nicht installiert. Installiere im CFG Client das CFG Pack.", "Xaero's Minimap is not installed. Install the CFG Pack in the CFG Client.", "Xaero's Minimap no está instalado. Instala el CFG Pack en CFG Client.", "Xaero's Minimap n'est pas installé. Installe le CFG Pack dans CFG Client.", "O Xaero's Minimap não está instalado. Instale o CFG Pack no CFG Client.", "Xaero's Minimap non è installato. Installa il CFG Pack nel CFG Client.", "Xaero's Minimap nie jest zainstalowany. Zainstaluj CFG Pack w CFG Client.", "Xaero's Minimap не установлен. Установите CFG Pack в CFG Client."},
            {"Waypoints sind gerade nicht verfügbar.", "Waypoints are not available right now.", "Los waypoints no están disponibles ahora.", "Les waypoints sont indisponibles pour le moment.", "Os waypoints não estão disponíveis agora.", "I waypoint non sono disponibili al momento.", "Waypointy są teraz niedostępne.", "Метки сейчас недоступны."},
            {"Die Minimap ist noch nicht bereit.", "The minimap is not ready yet.", "El minimapa aún no está listo.", "La minimap n'est pas encore prête.", "O minimapa ainda não está pronto.", "La minimappa non è ancora pronta.", "Minimapa nie jest jeszcze gotowa.", "Миникарта ещё не готова."},
            {"Diese Welt ist noch nicht bereit.", "This world is not ready yet.", "Este mundo aún no está listo.", "Ce monde n'est pas encore prêt.", "Este mundo ainda não está pronto.", "Questo mondo non è ancora pronto.", "Ten świat nie jest jeszcze gotowy.", "Этот мир ещё не готов."},
            {"Betritt eine Welt, um Waypoints zu setzen.", "Join a world to set waypoints.", "Entra en un mundo para crear waypoints.", "Rejoins un monde pour créer des waypoints.", "Entre em um mundo para criar waypoints.", "Entra in un mondo per creare waypoint.", "Wejdź do świata, aby dodawać waypointy.", "Зайдите в мир, чтобы ставить метки."},
            {"Oberwelt", "Overworld", "Superficie", "Surface", "Superfície", "Mondo normale", "Świat zwykły", "Верхний мир"},
            {"Nether", "Nether", "Nether", "Nether", "Nether", "Nether", "Nether", "Нижний мир"},
            {"Das Ende", "The End", "El End", "L'End", "O Fim", "L'End", "Kres", "Энд"},
            {"Text-Schatten im HUD", "Text shadow in HUD", "Sombra de texto en el HUD", "Ombre du texte dans le HUD", "Sombra do texto no HUD", "Ombra del testo nell'HUD", "Cień tekstu w HUD", "Тень текста в HUD"},
            {"Bessere Lesbarkeit auf hellem Untergrund", "Easier to read on bright backgrounds", "Se lee mejor sobre fondos claros", "Plus lisible sur fond clair", "Mais legível em fundos claros", "Più leggibile su sfondi chiari", "Lepsza czytelność na jasnym tle", "Лучше читается на светлом фоне"},
            {"HUD-Hintergrund", "HUD background", "Fondo del HUD", "Fond du HUD", "Fundo do HUD", "Sfondo dell'HUD", "Tło HUD", "Фон HUD"},
            {"Dunkle Kästen hinter den HUD-Modulen", "Dark boxes behind HUD modules", "Cajas oscuras detrás de los módulos", "Cadres sombres derrière les modules", "Caixas escuras atrás dos módulos", "Riquadri scuri dietro i moduli", "Ciemne pola pod modułami HUD", "Тёмная подложка под модулями"},
            {"Animationen", "Animations", "Animaciones", "Animations", "Animações", "Animazioni", "Animacje", "Анимации"},
            {"Weiche Übergänge im Menü", "Smooth transitions in the menu", "Transiciones suaves en el menú", "Transitions fluides dans le menu", "Transições suaves no menu", "Transizioni fluide nel menu", "Płynne przejścia w menu", "Плавные переходы в меню"},
            {"Akzentfarbe", "Accent color", "Color de acento", "Couleur d'accent", "Cor de destaque", "Colore principale", "Kolor akcentu", "Цвет акцента"},
            {"Farbe für Menü und HUD", "Color for menu and HUD", "Color del menú y el HUD", "Couleur du menu et du HUD", "Cor do menu e do HUD", "Colore di menu e HUD", "Kolor menu i HUD", "Цвет меню и HUD"},
            {"Zoom-Stärke", "Zoom strength", "Nivel de zoom", "Puissance du zoom", "Nível de zoom", "Livello di zoom", "Siła zoomu", "Сила зума"},
            {"Vergrößerung beim Halten der Zoom-Taste", "Magnification while holding the zoom key", "Aumento al mantener la tecla de zoom", "Grossissement en maintenant la touche zoom", "Ampliação ao segurar a tecla de zoom", "Ingrandimento tenendo premuto il tasto zoom", "Powiększenie przy przytrzymaniu klawisza zoomu", "Увеличение при удержании клавиши зума"},
            {"Tasten", "Keys", "Teclas", "Touches", "Teclas", "Tasti", "Klawisze", "Клавиши"},
            {"Menü: %s · Zoom: %s", "Menu: %s · Zoom: %s", "Menú: %s · Zoom: %s", "Menu : %s · Zoom : %s", "Menu: %s · Zoom: %s", "Menu: %s · Zoom: %s", "Menu: %s · Zoom: %s", "Меню: %s · Зум: %s"},
            {"Steuerung", "Controls", "Controles", "Commandes", "Controles", "Comandi", "Sterowanie", "Управление"},
            {"Waypoints in der Welt", "Waypoints in the world", "Waypoints en el mundo", "Waypoints dans le monde", "Waypoints no mundo", "Waypoint nel mondo", "Waypointy w świecie", "Метки в мире"},
            {"Name und Entfernung über jedem Waypoint", "Name and distance above every waypoint", "Nombre y distancia sobre cada waypoint", "Nom et distance au-dessus de chaque waypoint", "Nome e distância acima de cada waypoint", "Nome e distanza sopra ogni waypoint", "Nazwa i odległość nad każdym waypointem", "Название и расстояние над каждой меткой"},
            {"Taste: Menü", "Key: Menu", "Tecla: Menú", "Touche : Menu", "Tecla: Menu", "Tasto: Menu", "Klawisz: Menu", "Клавиша: меню"},
            {"Taste: Zoom", "Key: Zoom", "Tecla: Zoom", "Touche : Zoom", "Tecla: Zoom", "Tasto: Zoom", "Klawisz: Zoom", "Клавиша: зум"},
            {"Drücke jetzt eine Taste · Esc = abbrechen", "Press a key now · Esc = cancel", "Pulsa una tecla · Esc = cancelar", "Appuie sur une touche · Échap = annuler", "Pressione uma tecla · Esc = cancelar", "Premi un tasto · Esc = annulla", "Naciśnij klawisz · Esc = anuluj", "Нажмите клавишу · Esc = отмена"},
            {"Öffnet dieses Menü im Spiel", "Opens this menu in game", "Abre este menú en el juego", "Ouvre ce menu en jeu", "Abre este menu no jogo", "Apre questo menu in gioco", "Otwiera to menu w grze", "Открывает это меню в игре"},
            {"Gedrückt halten zum Zoomen", "Hold to zoom", "Mantén pulsada para hacer zoom", "Maintiens pour zoomer", "Segure para dar zoom", "Tieni premuto per zoomare", "Przytrzymaj, aby przybliżyć", "Удерживайте для зума"},
            {"Packs", "Packs", "Packs", "Packs", "Pacotes", "Pacchetti", "Paczki", "Паки"},
            {"Resourcepacks", "Resource packs", "Paquetes de recursos", "Packs de ressources", "Pacotes de recursos", "Pacchetti risorse", "Paczki zasobów", "Наборы ресурсов"},
            {"Datapacks", "Data packs", "Paquetes de datos", "Packs de données", "Pacotes de dados", "Pacchetti dati", "Paczki danych", "Наборы данных"},
            {"Anwenden", "Apply", "Aplicar", "Appliquer", "Aplicar", "Applica", "Zastosuj", "Применить"},
            {"%s von %s aktiv · oben = höchste Priorität", "%s of %s active · top = highest priority", "%s de %s activos · arriba = mayor prioridad", "%s sur %s actifs · en haut = priorité max.", "%s de %s ativos · topo = maior prioridade", "%s di %s attivi · in alto = priorità massima", "Aktywne: %s z %s · góra = najwyższy priorytet", "Активно %s из %s · сверху = высший приоритет"},
            {"Änderungen noch nicht angewendet", "Changes not applied yet", "Cambios aún sin aplicar", "Modifications pas encore appliquées", "Alterações ainda não aplicadas", "Modifiche non ancora applicate", "Zmiany nie zostały jeszcze zastosowane", "Изменения ещё не применены"},
            {"Noch keine Resourcepacks installiert.", "No resource packs installed yet.", "Aún no hay paquetes de recursos instalados.", "Aucun pack de ressources installé pour l'instant.", "Ainda não há pacotes de recursos instalados.", "Ancora nessun pacchetto risorse installato.", "Brak zainstalowanych paczek zasobów.", "Наборы ресурсов ещё не установлены."},
            {"Lade sie im CFG Client unter „Packs“ herunter.", "Download them in the CFG Client under “Packs”.", "Descárgalos en CFG Client, en «Packs».", "Télécharge-les dans CFG Client, onglet « Packs ».", "Baixe-os no CFG Client em “Packs”.", "Scaricali nel CFG Client in “Packs”.", "Pobierz je w CFG Client w zakładce „Packs”.", "Скачайте их в CFG Client в разделе «Packs»."},
            {"Diese Welt hat noch keine Datapacks.", "This world has no data packs yet.", "Este mundo aún no tiene paquetes de datos.", "Ce monde n'a pas encore de packs de données.", "Este mundo ainda não tem pacotes de dados.", "Questo mondo non ha ancora pacchetti dati.", "Ten świat nie ma jeszcze paczek danych.", "В этом мире пока нет наборов данных."},
            {"Datapacks gehören zu einer Welt.", "Data packs belong to a world.", "Los paquetes de datos pertenecen a un mundo.", "Les packs de données appartiennent à un monde.", "Pacotes de dados pertencem a um mundo.", "I pacchetti dati appartengono a un mondo.", "Paczki danych należą do świata.", "Наборы данных относятся к миру."},
            {"Öffne eine Einzelspielerwelt, um sie hier zu wählen.", "Open a singleplayer world to choose them here.", "Abre un mundo individual para elegirlos aquí.", "Ouvre un monde solo pour les choisir ici.", "Abra um mundo de um jogador para escolhê-los aqui.", "Apri un mondo in singolo per sceglierli qui.", "Otwórz świat jednoosobowy, aby je tu wybrać.", "Откройте одиночный мир, чтобы выбрать их здесь."},
            {"Auf Servern bestimmt der Server die Datapacks.", "On servers, the server decides the data packs.", "En servidores, el servidor decide los paquetes de datos.", "Sur un serveur, c'est le serveur qui les choisit.", "Em servidores, o servidor decide os pacotes de dados.", "Sui server decide il server.", "Na serwerach decyduje o nich serwer.", "На серверах наборы данных выбирает сервер."},
            {"Datapacks gibt es erst ab Minecraft 1.13.", "Data packs exist from Minecraft 1.13 on.", "Los paquetes de datos existen desde Minecraft 1.13.", "Les packs de données existent depuis Minecraft 1.13.", "Pacotes de dados existem a partir do Minecraft 1.13.", "I pacchetti dati esistono da Minecraft 1.13.", "Paczki danych są dostępne od Minecraft 1.13.", "Наборы данных есть начиная с Minecraft 1.13."},
            {"Resourcepacks gibt es in dieser Version nicht.", "Resource packs are not available in this version.", "Los paquetes de recursos no están disponibles en esta versión.", "Les packs de ressources ne sont pas disponibles dans cette version.", "Pacotes de recursos não estão disponíveis nesta versão.", "I pacchetti risorse non sono disponibili in questa versione.", "Paczki zasobów nie są dostępne w tej wersji.", "Наборы ресурсов недоступны в этой версии."},
            {"Resourcepacks konnten nicht geladen werden.", "Resource packs could not be loaded.", "No se pudieron cargar los paquetes de recursos.", "Impossible de charger les packs de ressources.", "Não foi possível carregar os pacotes de recursos.", "Impossibile caricare i pacchetti risorse.", "Nie udało się wczytać paczek zasobów.", "Не удалось загрузить наборы ресурсов."},
            {"Minecraft ist noch nicht bereit.", "Minecraft is not ready yet.", "Minecraft aún no está listo.", "Minecraft n'est pas encore prêt.", "O Minecraft ainda não está pronto.", "Minecraft non è ancora pronto.", "Minecraft nie jest jeszcze gotowy.", "Minecraft ещё не готов."},
            {"Wird geladen…", "Loading…", "Cargando…", "Chargement…", "Carregando…", "Caricamento…", "Ładowanie…", "Загрузка…"},
            {"Welt: %s · Änderungen gelten sofort", "World: %s · changes apply right away", "Mundo: %s · los cambios se aplican al instante", "Monde : %s · effet immédiat", "Mundo: %s · as mudanças valem na hora", "Mondo: %s · le modifiche valgono subito", "Świat: %s · zmiany działają od razu", "Мир: %s · изменения применяются сразу"},
            {"Nach oben (höhere Priorität)", "Move up (higher priority)", "Subir (más prioridad)", "Monter (priorité plus haute)", "Subir (mais prioridade)", "Su (priorità più alta)", "W górę (wyższy priorytet)", "Выше (выше приоритет)"},
            {"Nach unten (niedrigere Priorität)", "Move down (lower priority)", "Bajar (menos prioridad)", "Descendre (priorité plus basse)", "Descer (menos prioridade)", "Giù (priorità più bassa)", "W dół (niższy priorytet)", "Ниже (ниже приоритет)"},
            {"Koordinaten", "Coordinates", "Coordenadas", "Coordonnées", "Coordenadas", "Coordinate", "Współrzędne", "Координаты"},
            {"Richtung", "Direction", "Dirección", "Direction", "Direção", "Direzione", "Kierunek", "Направление"},
            {"Uhrzeit", "Clock", "Reloj", "Horloge", "Relógio", "Orologio", "Zegar", "Часы"},
            {"Tempo", "Speed", "Velocidad", "Vitesse", "Velocidade", "Velocità", "Prędkość", "Скорость"},
            {"Biom", "Biome", "Bioma", "Biome", "Bioma", "Bioma", "Biom", "Биом"},
            {"Nächster Waypoint", "Nearest waypoint", "Waypoint más cercano", "Waypoint le plus proche", "Waypoint mais próximo", "Waypoint più vicino", "Najbliższy waypoint", "Ближайшая метка"},
            {"Rüstung", "Armor", "Armadura", "Armure", "Armadura", "Armatura", "Zbroja", "Броня"},
            {"Zoom", "Zoom", "Zoom", "Zoom", "Zoom", "Zoom", "Zoom", "Зум"},
            {"Blick", "Facing", "Rumbo", "Cap", "Rumo", "Rotta", "Kier.", "Курс"},
            {"Uhr", "Time", "Hora", "Heure", "Hora", "Ora", "Czas", "Время"},
            {"Ziel", "Target", "Destino", "Cible", "Destino", "Meta", "Cel", "Цель"},
            {"Sprint", "Sprint", "Sprint", "Sprint", "Corrida", "Scatto", "Sprint", "Бег"},
            {"Bilder pro Sekunde", "Frames per second", "Fotogramas por segundo", "Images par seconde", "Quadros por segundo", "Fotogrammi al secondo", "Klatki na sekundę", "Кадров в секунду"},
            {"Klicks pro Sekunde (links | rechts)", "Clicks per second (left | right)", "Clics por segundo (izq. | der.)", "Clics par seconde (gauche | droite)", "Cliques por segundo (esq. | dir.)", "Clic al secondo (sinistro | destro)", "Kliknięcia na sekundę (lewy | prawy)", "Кликов в секунду (левая | правая)"},
            {"Himmelsrichtung und Achse", "Compass direction and axis", "Punto cardinal y eje", "Direction cardinale et axe", "Direção cardeal e eixo", "Punto cardinale e asse", "Kierunek świata i oś", "Сторона света и ось"},
            {"Verbindung zum Server", "Connection to the server", "Conexión con el servidor", "Connexion au serveur", "Conexão com o servidor", "Connessione al server", "Połączenie z serwerem", "Соединение с сервером"},
            {"Echte Uhrzeit", "Real-world time", "Hora real", "Heure réelle", "Hora real", "Ora reale", "Prawdziwy czas", "Реальное время"},
            {"Bewegung in Blöcken pro Sekunde", "Movement in blocks per second", "Movimiento en bloques por segundo", "Déplacement en blocs par seconde", "Movimento em blocos por segundo", "Movimento in blocchi al secondo", "Ruch w blokach na sekundę", "Движение в блоках в секунду"},
            {"Biom an deiner Position", "Biome at your position", "Bioma en tu posición", "Biome à ta position", "Bioma na sua posição", "Bioma nella tua posizione", "Biom w twojej pozycji", "Биом в вашей позиции"},
            {"Nächster aktiver Waypoint mit Entfernung", "Nearest active waypoint with distance", "Waypoint activo más cercano y su distancia", "Waypoint actif le plus proche et sa distance", "Waypoint ativo mais próximo com distância", "Waypoint attivo più vicino con distanza", "Najbliższy aktywny waypoint z odległością", "Ближайшая активная метка и расстояние"},
            {"Rüstung und Haltbarkeit", "Armor and durability", "Armadura y durabilidad", "Armure et durabilité", "Armadura e durabilidade", "Armatura e durabilità", "Zbroja i wytrzymałość", "Броня и прочность"},
            {"Zeigt WASD, Maus und Leertaste", "Shows WASD, mouse and space bar", "Muestra WASD, ratón y espacio", "Affiche WASD, souris et espace", "Mostra WASD, mouse e espaço", "Mostra WASD, mouse e spazio", "Pokazuje WASD, mysz i spację", "Показывает WASD, мышь и пробел"},
            {"Sprint-Taste einmal drücken = Dauersprint", "Press sprint once = keep sprinting", "Pulsa sprint una vez = sprint continuo", "Appuie une fois sur sprint = sprint continu", "Aperte correr uma vez = corrida contínua", "Premi scatto una volta = scatto continuo", "Wciśnij sprint raz = ciągły sprint", "Нажмите бег один раз = постоянный бег"},
            {"Taste C gedrückt halten zum Zoomen", "Hold C to zoom", "Mantén C para hacer zoom", "Maintiens C pour zoomer", "Segure C para dar zoom", "Tieni premuto C per zoomare", "Przytrzymaj C, aby przybliżyć", "Удерживайте C для зума"},
            {"Zoom-Taste gedrückt halten", "Hold the zoom key", "Mantén la tecla de zoom", "Maintiens la touche zoom", "Segure a tecla de zoom", "Tieni premuto il tasto zoom", "Przytrzymaj klawisz zoomu", "Удерживайте клавишу зума"},
            {"Volle Helligkeit überall", "Full brightness everywhere", "Brillo máximo en todas partes", "Luminosité maximale partout", "Brilho máximo em todo lugar", "Luminosità massima ovunque", "Pełna jasność wszędzie", "Полная яркость везде"},
            {"Lokal", "Local", "Local", "Local", "Local", "Locale", "Lokalnie", "Локально"},
            {"Dauersprint aktiv", "Sprint locked", "Sprint fijo", "Sprint verrouillé", "Corrida fixa", "Scatto fisso", "Sprint włączony", "Бег включён"},
            {"Basis", "Base", "Base", "Base", "Base", "Base", "Baza", "База"},
            {"HUD-Editor", "HUD editor", "Editor de HUD", "Éditeur de HUD", "Editor de HUD", "Editor HUD", "Edytor HUD", "Редактор HUD"},
            {"Module ziehen · Rechtsklick setzt zurück · ESC = fertig", "Drag modules · right-click resets · ESC = done", "Arrastra módulos · clic derecho restablece · ESC = listo", "Fais glisser les modules · clic droit réinitialise · Échap = terminé", "Arraste os módulos · clique direito redefine · ESC = pronto", "Trascina i moduli · clic destro ripristina · ESC = fine", "Przeciągaj moduły · PPM resetuje · ESC = gotowe", "Перетаскивайте модули · ПКМ — сброс · ESC — готово"},
            {"%s · ziehen zum Verschieben, Rechtsklick = zurücksetzen", "%s · drag to move, right-click = reset", "%s · arrastra para mover, clic derecho = restablecer", "%s · glisser pour déplacer, clic droit = réinitialiser", "%s · arraste para mover, clique direito = redefinir", "%s · trascina per spostare, clic destro = ripristina", "%s · przeciągnij, aby przesunąć, PPM = reset", "%s · перетащите, ПКМ — сброс"},
            {"Keine", "None", "Ninguna", "Aucune", "Nenhuma", "Nessuno", "Brak", "Нет"},
            {"Leertaste", "Space", "Espacio", "Espace", "Espaço", "Spazio", "Spacja", "Пробел"},
            {"Rücktaste", "Backspace", "Retroceso", "Retour arrière", "Backspace", "Backspace", "Backspace", "Backspace"},
            {"Einfg", "Insert", "Insert", "Inser", "Insert", "Ins", "Insert", "Insert"},
            {"Entf", "Delete", "Supr", "Suppr", "Delete", "Canc", "Delete", "Delete"},
            {"Rechts", "Right", "Derecha", "Droite", "Direita", "Destra", "Prawo", "Вправо"},
            {"Links", "Left", "Izquierda", "Gauche", "Esquerda", "Sinistra", "Lewo", "Влево"},
            {"Unten", "Down", "Abajo", "Bas", "Baixo", "Giù", "Dół", "Вниз"},
            {"Oben", "Up", "Arriba", "Haut", "Cima", "Su", "Góra", "Вверх"},
            {"Bild auf", "Page Up", "RePág", "Page préc.", "Page Up", "Pag su", "Page Up", "Page Up"},
            {"Bild ab", "Page Down", "AvPág", "Page suiv.", "Page Down", "Pag giù", "Page Down", "Page Down"},
            {"Pos1", "Home", "Inicio", "Début", "Home", "Home", "Home", "Home"},
            {"Ende", "End", "Fin", "Fin", "End", "Fine", "End", "End"},
            {"Feststell", "Caps Lock", "Bloq Mayús", "Verr. maj.", "Caps Lock", "Bloc Maiusc", "Caps Lock", "Caps Lock"},
            {"Links-Shift", "Left Shift", "Mayús izq.", "Maj gauche", "Shift esq.", "Maiusc sx", "Lewy Shift", "Левый Shift"},
            {"Links-Strg", "Left Ctrl", "Ctrl izq.", "Ctrl gauche", "Ctrl esq.", "Ctrl sx", "Lewy Ctrl", "Левый Ctrl"},
            {"Rechts-Shift", "Right Shift", "Mayús der.", "Maj droite", "Shift dir.", "Maiusc dx", "Prawy Shift", "Правый Shift"},
            {"Rechts-Strg", "Right Ctrl", "Ctrl der.", "Ctrl droite", "Ctrl dir.", "Ctrl dx", "Prawy Ctrl", "Правый Ctrl"},
            {"Taste %s", "Key %s", "Tecla %s", "Touche %s", "Tecla %s", "Tasto %s", "Klawisz %s", "Клавиша %s"},
    };

    /** Himmelsrichtungen je Sprache, beginnend mit Süden, im Uhrzeigersinn. */
    private static final String[][] DIRS = {
            {"S", "SW", "W", "NW", "N", "NO", "O", "SO"},
            {"S", "SW", "W", "NW", "N", "NE", "E", "SE"},
            {"S", "SO", "O", "NO", "N", "NE", "E", "SE"},
            {"S", "SO", "O", "NO", "N", "NE", "E", "SE"},
            {"S", "SO", "O", "NO", "N", "NE", "L", "SE"},
            {"S", "SO", "O", "NO", "N", "NE", "E", "SE"},
            {"S", "SW", "W", "NW", "N", "NE", "E", "SE"},
            {"Ю", "ЮЗ", "З", "СЗ", "С", "СВ", "В", "ЮВ"}
    };

    /**
     * Index from German text to its whole row, so t finds a translation with one hash lookup
     * instead of scanning TEXTS. If a German text appeared in two rows, only the later row would
     * be reachable, since put replaces the earlier entry.
     */
    private static final HashMap<String, String[]> MAP = new HashMap<>();
    static {
        // Runs once during class initialization, so MAP is filled before any static method of the
        // class can read it.
        for (String[] row : TEXTS) {
            // Column 0 holds the German text and serves as the key. The stored value is the full
            // row, German included, which t later indexes with lang.
            MAP.put(row[0], row);
        }
    }

    /**
     * Index into CODES of the current language. It starts at EN, so every lookup returns English
     * until set or a language file says otherwise. Being volatile, a value written by set on one
     * thread is seen by t on another.
     */
    private static volatile int lang = EN;

    /** Wächst bei jedem Sprachwechsel. */
    public static volatile int version = 0;

    /** Datei mit dem Sprachcode im Konfigurationsordner. */
    private static File file;

    /**
     * Time of the last file check in milliseconds. Because it starts at 0, the first unforced
     * refresh is never throttled.
     */
    private static long checkedAt;
    /**
     * Modification time seen at the last check, or -1 when the file was missing. Long.MIN_VALUE
     * never equals a real result, so the first check always goes on to read. After that, an
     * unchanged time ends refresh early.
     */
    private static long stamp = Long.MIN_VALUE;

    /**
     * Must run before the language file is consulted. Until then file is null and refresh returns
     * without reading anything.
     */
    public static void init(final File configDir) {
        // The file sits directly in the given folder, and its first bytes hold a language code
        // such as en or pt-BR.
        file = new File(configDir, "cfgclient-language.txt");
        // The property is applied first and the forced refresh second. A readable, non-empty
        // language file therefore overrides the property; when there is no file, the property's
        // language stays.
        final String prop = System.getProperty("cfgclient.lang");
        if (prop != null) {
            set(prop);
        }
        // force skips the 1.5 s throttle, so the file is checked right away even if a refresh ran
        // moments before.
        refresh(true);
    }

    /** Liest die Sprachdatei neu, wenn sie sich geändert hat; ohne force höchstens alle 1,5 s. */
    public static void refresh(final boolean force) {
        // Wall-clock milliseconds, compared against checkedAt from the previous call.
        final long now = System.currentTimeMillis();
        // Example: a call at 10 000 ms after a check at 9 000 ms sees a gap of 1000, which is
        // below 1500, so it returns. Frequent calls from t thus cost only a clock read.
        if (!force && now - checkedAt < 1500) {
            return;
        }
        // checkedAt is updated before the null and timestamp checks. Even a call that finds no
        // file or no change therefore starts a new 1.5 s window.
        checkedAt = now;
        // Local copy, so the null check and the later uses see the same reference even if init
        // assigns file in the meantime.
        final File f = file;
        // Before init there is no file to check, and the language stays as left by set or the
        // default.
        if (f == null) {
            return;
        }
        // -1 marks a missing file or a path that is not a regular file. Otherwise the modification
        // time serves as the change marker, and the content is re-read only when that time
        // differs.
        final long time = f.isFile() ? f.lastModified() : -1;
        if (time == stamp) {
            return;
        }
        // stamp is stored before reading, so a read that fails or yields nothing is not retried
        // until the file's modification time changes again. A file that stays missing returns at
        // the equality check on each later call.
        stamp = time;
        // Deleting the file keeps the current language rather than resetting it to English. When
        // the file reappears, its time differs from -1 and it is read.
        if (time < 0) {
            return; // Datei fehlt: bisherige Sprache bleibt
        }
        // Any failure while opening, reading or decoding, including the checked exception the
        // charset-name constructor of String can throw, ends in the catch below and leaves the
        // language unchanged.
        try {
            final InputStream in = new FileInputStream(f);
            // A language code needs only a few bytes; 64 leaves room for a region suffix plus
            // surrounding whitespace or a newline.
            final byte[] buf = new byte[64];
            final int count;
            try {
                // A single read call. It may return fewer bytes than the file holds, and it
                // returns -1 for an empty file, which the count check below turns into no change.
                count = in.read(buf);
            } finally {
                // Closed in finally so the stream is released even when read throws; that
                // exception then reaches the outer catch.
                in.close();
            }
            // Only a positive count is passed on to set. Because set trims the text, a file
            // containing fr followed by a newline still selects French.
            if (count > 0) {
                set(new String(buf, 0, count, "UTF-8"));
            }
        } catch (final Exception ignore) {
            // Lesefehler: bisherige Sprache bleibt
        }
    }

    /** Akzeptiert auch Codes wie "de_DE" oder "pt-BR"; unbekannte Codes ergeben Englisch. */
    public static void set(final String code) {
        // Null becomes the empty string, which matches no code and so ends up as English. Trimming
        // and lower-casing with Locale.ROOT turn " DE_de " into de_de regardless of the system
        // locale.
        final String c = code == null ? "" : code.trim().toLowerCase(Locale.ROOT);
        // English is the result when no code matches, for example for "nl" or "english", since
        // neither equals a code nor starts with a code followed by _ or -.
        int pos = EN;
        // Each code is tried in order. No code in CODES is a prefix of another, so at most one can
        // match, and the loop's last-match-wins order makes no difference.
        for (int n = 0; n < CODES.length; n++) {
            // A code matches either exactly or as a prefix followed by _ or -. Example: "pt-br"
            // starts with "pt-" and gives 4; "pt" alone also gives 4; "ptx" matches nothing and
            // gives EN.
            if (c.equals(CODES[n]) || c.startsWith(CODES[n] + "_") || c.startsWith(CODES[n] + "-")) {
                pos = n;
            }
        }
        // version rises only on a real change. Setting the same language again, or passing an
        // unknown code while already in English, leaves it untouched, and readers of version see
        // no switch.
        if (pos != lang) {
            // lang is written before version rises, so code that notices the new version and then
            // calls t reads the new language.
            lang = pos;
            // Readers can keep a copy of this counter and compare it later to learn that their
            // cached texts must be fetched again.
            version++;
        }
    }

    /**
     * Returns the code of the current language without triggering a file refresh, so it reflects
     * the last set or refresh.
     */
    public static String code() {
        return CODES[lang];
    }

    /**
     * Translates a German text into the current language. It checks the language file first under
     * the 1.5 s throttle, so a language written to the file shows up in lookups within that time
     * once the file's modification time has changed.
     */
    public static String t(final String key) {
        refresh(false);
        // Null keys are returned unchanged rather than looked up, and in German no lookup is
        // needed at all.
        if (key == null || lang == DE) {
            return key; // die Schlüssel sind die deutschen Texte
        }
        // Lookup by the exact German text; any difference in spelling, punctuation or whitespace
        // finds no row.
        final String[] row = MAP.get(key);
        // An unknown key comes back as the German key itself. A known row returns its cell in the
        // current column, or the English cell if that one is null or empty. Example: with lang 2,
        // "Löschen" yields "Borrar".
        return row == null ? key : row[lang] == null || row[lang].isEmpty() ? row[EN] : row[lang];
    }

    /**
     * Translates first and formats second: the arguments go into the translated pattern, not the
     * German key, so each language can place %s where its grammar needs it.
     */
    public static String f(final String key, final Object... arg) {
        try {
            // Locale.ROOT keeps number formatting independent of the system locale. Example:
            // f("Taste: %s", "R") in English gives "Key: R", while a pattern with two %s and only
            // one argument throws.
            return String.format(Locale.ROOT, t(key), arg);
        } catch (final Exception ignore) {
            // When formatting fails, the translated pattern is returned with its placeholders
            // still in place instead of passing the exception on.
            return t(key);
        }
    }

    /**
     * Maps a direction index to the current language's abbreviation: index 0 is south, and the
     * following indices run through the eight directions in the order of the DIRS rows.
     */
    public static String dir(final int dir) {
        // & 7 folds any int into 0..7, wrapping instead of failing: 8 gives 0 (south) and -1 gives
        // 7 (south-east). Like code, this does not refresh the language file.
        return DIRS[lang][dir & 7];
    }
}
